// Stand-in for the platform (not the real platform): a bill type as offered by the cross-tenant entity picker.
package kd.bos.entity.ctbotp.dto;

public class CtBotpEntityDto {

    private String number;
    private String name;
    private String bizAppId;
    private String bizAppIdName;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBizAppId() {
        return bizAppId;
    }

    public String getBizAppIdName() {
        return bizAppIdName;
    }
}
