// Stand-in for the platform (not the real platform): kinds of designer metadata.
package kd.bos.metadata.dao;

public enum MetaCategory {
    Entity
}
