// Stand-in for the platform (not the real platform): the conversion log list plug-in; only its class names a logger.
package kd.bos.form.plugin.botp;

public class BotpLogListPlugin {
}
