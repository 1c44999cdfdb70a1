// Stand-in for the platform (not the real platform): the status a form is shown in.
package kd.bos.bill;

public enum OperationStatus {
    // ADDNEW is the status of a form opened without a record (the host's default for new bills).
    ADDNEW,
    EDIT,
    VIEW
}
