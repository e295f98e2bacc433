/*
 * Timer task that runs pending finalizers and then ends the whole process with status 0.
 */
package semaphore.stocktrade;

import java.util.TimerTask;

class ExitTask extends TimerTask {
    @Override 
    public void run() {
    	System.runFinalization();
    	System.exit(0);
	}
}
