/*
 * Holds a mutable long so a callee can return a value through its argument; the Long constructor
 * unboxes, so null throws NullPointerException.
 */
package ralsania;

public class CLongReference {

    private long value;

    public CLongReference() {}

    public CLongReference(long value) {
        Set(value);
    }

    public CLongReference(CLongReference value) {
        Set(value.Get());
    }

    public CLongReference(Long value) {
        Set(value);
    }

    public long Set(long value) {
        this.value = value;
        return this.value;
    }

    public long Get() {
        return this.value;
    }

}
