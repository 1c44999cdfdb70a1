// Stand-in for the platform (not the real platform): base class of plug-ins that run inside an operation on the server side.
package kd.bos.entity.plugin;

import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;

public abstract class AbstractOperationServicePlugIn {

    /** Called inside the operation's transaction, before the operation writes its data. */
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
    }
}
