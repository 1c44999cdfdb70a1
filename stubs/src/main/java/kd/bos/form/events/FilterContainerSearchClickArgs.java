// Stand-in for the platform (not the real platform): click on the search of a list's filter container.
package kd.bos.form.events;

public class FilterContainerSearchClickArgs {
}
