// Stand-in for the platform (not the real platform): base class of scheduled job classes.
package kd.bos.schedule.executor;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;

public abstract class AbstractTask {

    // Runs the job in the given context with the job's parameters.
    public abstract void execute(RequestContext requestContext, Map<String, Object> params) throws KDException;
}
