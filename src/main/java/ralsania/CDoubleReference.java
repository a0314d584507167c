/*
 * Holds one mutable double so a callee can change a value the caller passed in; ArrayOf gives the
 * same effect with a one-element array.
 */
package ralsania;

public class CDoubleReference {

    private double value;

    public static double[] ArrayOf(double value) {
        double[] array = new double[1];
        if (array != null) {
            array[0] = value;
        }
        return array;    
    }

    public CDoubleReference() {}

    public CDoubleReference(double value) {
        Set(value);
    }

    public CDoubleReference(CDoubleReference value) {
        Set(value.Get());
    }

    /**
     * Unboxes the Double, so a null argument throws NullPointerException.
     */
    public CDoubleReference(Double value) {
        Set(value);
    }

    public double Set(double value) {
        this.value = value;
        return this.value;
    }

    public double Get() {
        return this.value;
    }

}
