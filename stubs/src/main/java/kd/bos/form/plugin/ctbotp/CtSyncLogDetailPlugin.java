// Stand-in for the platform (not the real platform): the sync log detail plug-in; only its class names a logger.
package kd.bos.form.plugin.ctbotp;

public class CtSyncLogDetailPlugin {
}
