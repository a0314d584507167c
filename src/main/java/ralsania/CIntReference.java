/*
 * Holds a mutable int with plain Get, Set and Add methods, plus Sync variants that wrap the same
 * operations in a lock on a private object. Only the Sync calls exclude each other, so concurrent
 * users must use them throughout.
 */
package ralsania;

public class CIntReference {

    private int value;
    private Object objectLock;

    public CIntReference() {
        objectLock = new Object();
    }

    /**
     * this() runs first so that objectLock exists before any Sync method can be called.
     */
    public CIntReference(int value) {
	this();
        Set(value);
    }

    public CIntReference(CIntReference value) {
	this();
        Set(value.Get());
    }

    public CIntReference(Integer value) {
	this();
        Set(value);
    }

    public int Set(int value) {
        this.value = value;
        return this.value;
    }

    public int SyncSet(int value) {
	int nReturn = 0;
	synchronized(objectLock) {
	    nReturn = Set(value);
	}
	return nReturn;
    }

    public int Get() {
        return this.value;
    }

    public int SyncGet() {
	int nReturn = 0;
	synchronized(objectLock) {
	    nReturn = Get();
	}
        return nReturn;
    }

    public int Add() {
        return Add(1);
    }

    public int SyncAdd() {
	int nReturn = 0;
	synchronized(objectLock) {
	    nReturn = Add();
	}
        return nReturn;
    }

    /**
     * Returns the new value; because the read and the write are separate steps, SyncAdd is needed
     * for atomic use.
     */
    public int Add(int value) {
        return Set(Get() + value);
    }

    public int SyncAdd(int value) {
	int nReturn = 0;
	synchronized(objectLock) {
	    nReturn = Add(value);
	}
        return nReturn;
    }

}
