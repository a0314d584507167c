/*
 * Holds a mutable short; int arguments are narrowed by a cast, so out-of-range values wrap instead
 * of failing.
 */
package ralsania;

public class CShortReference {

    private short value;

    public CShortReference() {}

    public CShortReference(short value) {
        Set(value);
    }

    public CShortReference(int value) {
        Set(value);
    }

    public CShortReference(CShortReference value) {
        Set(value.Get());
    }

    /**
     * The cast keeps the low 16 bits, so 40000 becomes 40000 - 65536 = -25536.
     */
    public short Set(int value) {
        return Set((short)value);
    }

    public short Set(short value) {
        this.value = value;
        return this.value;
    }

    public short Get() {
        return this.value;
    }

    public short Add() {
        return Add(1);
    }

    /**
     * The sum is an int and goes through Set(int), so 32767 plus 1 wraps to -32768.
     */
    public short Add(short value) {
        return Set(Get() + value);
    }

    public short Add(int value) {
        return Set((short)(Get() + value));
    }

}
