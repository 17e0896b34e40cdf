/*
 * Prints 268·x/√(1+x²) for each value x in a fixed array; the factor stays below 1 for positive x,
 * so x = 1 gives about 189.5.
 */
package uaa.feral.util;

public class DataProduce {
	public static void main (String[] args) {
		
		double[] inputArray = new double[] {0.890739726,
	      1.350027397,
	      1.40569863,
	      1.085589041,
	      1.127342466,
	      1.280438356,
	      1.87890411,
	      1.043835616,
	      1.433534247,
	      0.960328767,
	      0.974246575,
	      1.238684932,
	      1.25260274};
		
		double[] outputDischarge = new double[inputArray.length];
	
		
		for (int i = 0; i < inputArray.length; i++) {
			outputDischarge[i] = (268.0*((inputArray[i])/(Math.sqrt(1.0+Math.pow(inputArray[i],2.0)))));
			System.out.println(outputDischarge[i]);
		}
	}
}
