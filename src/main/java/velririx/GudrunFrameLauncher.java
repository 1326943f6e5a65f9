/*
 * A Runnable that creates a new GudrunFrame and shows it when run.
 */
package velririx;

final class GudrunFrameLauncher implements Runnable {
public void run() {
new GudrunFrame().setVisible(true);
	}
} // end class GudrunFrameLauncher
