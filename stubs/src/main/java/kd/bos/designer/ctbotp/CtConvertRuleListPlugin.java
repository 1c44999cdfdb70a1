// Stand-in for the platform (not the real platform): the platform's conversion rule list plug-in, named only for its class.
package kd.bos.designer.ctbotp;

public class CtConvertRuleListPlugin {
}
