// Stand-in for the platform (not the real platform): the platform's sync log clear job, named only for its class.
package kd.bos.schedule;

public class CtSyncLogClearTask {
}
