/*
 * Holds the Japanese ring-size table, sizes 1 to 30, each with a diameter and a circumference in
 * millimetres. settingSize takes a zero-based index, clamps it to the table range and fills the
 * public fields, converting both values to inches. Callers call settingSize first and then read
 * number and the dimension fields; the constructor already selects size 1.
 */
package jp.gr.java_conf.ohishi.ringruler;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Data of Japanese ring-size
 */
public class RingSizeJapan{

    /**
     * Millimetres per inch, used for both inch conversions.
     */
    double inch = 25.4;
    int minNo = 1;
    /**
     * Size range of the table; MainActivity also uses maxNo to set the seek bar maximum.
     */
    int maxNo = 30;
    /**
     * Keyed by size number; in each list, element 0 is the diameter in mm and element 1 is the
     * circumference in mm.
     */
    Map<Integer,List<Double> > parameter;
    int number = 0;
    double diameterMm = 0.0;
    double circumferenceMm = 0.0;
    double diameterInch = 0.0;
    double circumferenceInch = 0.0;

    /**
     * Constructor
     */
    public RingSizeJapan(){
        // Set Parameter
        setParameter();
        // Index minNo-1, which is 0, selects size 1, so the fields start at 13.00 mm and 40.8 mm.
        settingSize(minNo - 1);
    }

    /**
     * Set ParameterMap(No,Size)
     */
    public void setParameter(){
        parameter = new HashMap<Integer,List<Double>>();
        // Diameters grow by a third of a millimetre per size, and each circumference is about the
        // diameter times pi: 13.00 × π ≈ 40.84, stored as 40.8.
        parameter.put(  1, Arrays.asList(new Double[]{ 13.00, 40.8}) );
        parameter.put(  2, Arrays.asList(new Double[]{ 13.33, 41.9}) );
        parameter.put(  3, Arrays.asList(new Double[]{ 13.67, 42.9}) );
        parameter.put(  4, Arrays.asList(new Double[]{ 14.00, 44.0}) );
        parameter.put(  5, Arrays.asList(new Double[]{ 14.33, 45.0}) );
        parameter.put(  6, Arrays.asList(new Double[]{ 14.67, 46.1}) );
        parameter.put(  7, Arrays.asList(new Double[]{ 15.00, 47.1}) );
        parameter.put(  8, Arrays.asList(new Double[]{ 15.33, 48.2}) );
        parameter.put(  9, Arrays.asList(new Double[]{ 15.67, 49.2}) );
        parameter.put( 10, Arrays.asList(new Double[]{ 16.00, 50.3}) );
        parameter.put( 11, Arrays.asList(new Double[]{ 16.33, 51.3}) );
        parameter.put( 12, Arrays.asList(new Double[]{ 16.67, 52.4}) );
        parameter.put( 13, Arrays.asList(new Double[]{ 17.00, 53.4}) );
        parameter.put( 14, Arrays.asList(new Double[]{ 17.33, 54.5}) );
        parameter.put( 15, Arrays.asList(new Double[]{ 17.67, 55.5}) );
        parameter.put( 16, Arrays.asList(new Double[]{ 18.00, 56.6}) );
        parameter.put( 17, Arrays.asList(new Double[]{ 18.33, 57.6}) );
        parameter.put( 18, Arrays.asList(new Double[]{ 18.67, 58.6}) );
        parameter.put( 19, Arrays.asList(new Double[]{ 19.00, 59.7}) );
        parameter.put( 20, Arrays.asList(new Double[]{ 19.33, 60.7}) );
        parameter.put( 21, Arrays.asList(new Double[]{ 19.67, 61.8}) );
        parameter.put( 22, Arrays.asList(new Double[]{ 20.00, 62.8}) );
        parameter.put( 23, Arrays.asList(new Double[]{ 20.33, 63.9}) );
        parameter.put( 24, Arrays.asList(new Double[]{ 20.67, 64.9}) );
        parameter.put( 25, Arrays.asList(new Double[]{ 21.00, 66.0}) );
        parameter.put( 26, Arrays.asList(new Double[]{ 21.33, 67.0}) );
        parameter.put( 27, Arrays.asList(new Double[]{ 21.67, 68.0}) );
        parameter.put( 28, Arrays.asList(new Double[]{ 22.00, 69.1}) );
        parameter.put( 29, Arrays.asList(new Double[]{ 22.33, 70.1}) );
        parameter.put( 30, Arrays.asList(new Double[]{ 22.67, 71.2}) );
    }

    /**
     * Compute diameter and circumference by ring size (index+1) from input-size(index)
     * @param from input-index
     */
    public void settingSize(int from){
        // Converts the index to a size, then clamps it: from -1 gives 0 and then 1, and from 30
        // gives 31 and then 30.
        int size = from + 1;
        if( size < minNo ){
            size = minNo;
        }
        if( maxNo < size ){
            size = maxNo;
        }
        // Get size
        number = size;
        System.out.println("Number="+number);
        // Compute value
        List<Double> buf = parameter.get(size);
        // Every size from 1 to 30 has a table entry, so after clamping the lookup always succeeds;
        // a missing key would leave the previous values unchanged.
        if( buf != null ){
            diameterMm          = buf.get(0).doubleValue();
            circumferenceMm     = buf.get(1).doubleValue();
            // For example, 16.00 / 25.4 = 0.630 inches.
            diameterInch        = diameterMm/inch;
            circumferenceInch   = circumferenceMm/inch;
        }
    }
}
