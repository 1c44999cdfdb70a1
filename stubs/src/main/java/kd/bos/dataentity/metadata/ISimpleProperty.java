// Stand-in for the platform (not the real platform): a property holding a plain value, such as a primary key.
package kd.bos.dataentity.metadata;

public interface ISimpleProperty extends IDataEntityProperty {
}
