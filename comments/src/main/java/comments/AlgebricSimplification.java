/*
 * Times one million loop passes that write zero into slots 0 to 999 of a 5000-slot array and reset
 * a counter field, then prints the elapsed milliseconds.
 */
package comments;

public class AlgebricSimplification {
	public static class tmpClass{
		int cera;
		tmpClass(){
			cera = 0;
		}
	}

	public static class tmpClass2{
		int counter;
		tmpClass2(){
			counter = 0;
		}
	}

	public static void main(String[] args) {
		double startTime = System.currentTimeMillis();
		tmpClass tmpObject = new tmpClass();
		tmpClass2 tmpObject2 = new tmpClass2();
		tmpObject2.counter = 5;
		tmpObject.cera = 5;
		int x = 0;
		int y = 5;
		int z = 3;
		int i = 0;
		int[] arr = new int[5000];
		for (i = 0; i < 1000000; i++) {
			// This guard keeps indexes at 0 to 999; without it arr[i] would throw once i reached
			// 5000.
			if (i < 1000){
				arr[i] = 0;
			}
			tmpObject2.counter = 5;
			y = i;
		}
    	double endTime = System.currentTimeMillis();
    	double totalTime = endTime - startTime;
    	System.out.println("Run Time: " +  totalTime);
	} 
}
