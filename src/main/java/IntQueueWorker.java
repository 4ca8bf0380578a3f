import java.util.Vector;

public class IntQueueWorker extends Thread {

	static Vector queue;

	static boolean active = false;
	static boolean idle = false;
	static int cycles = 0;

	public IntQueueWorker() {
	}

	/**
	 * Creates the shared queue on first use, then appends sound ids in call order.
	 */
	public static void enqueue(int sound) {
		if (queue == null) {
			queue = new Vector(1, 1);
		}
		queue.addElement(new Integer(sound));
	}
	
	public static void stopSound(int sound) {
		// Negative ids are ignored.
		if (sound >= 0) {
			GameMidlet.stopSound(sound);
		}
	}
	
	public void run() {
		while (true) {
			try {
				cycles++;
				idle = false;
				active = true;
				int count = 0;
				if (queue != null) count = queue.size();
				// Only the count read above is drained, so ids queued during playback wait for the
				// next pass; while paused, nothing is removed and ids build up.
				if (count > 0 && !GameMidlet.soundsPaused) {
					for (int i = 0; i < count; i++) {
						int sound = ((Integer)queue.elementAt(0)).intValue();
		 				queue.removeElementAt(0);
						GameMidlet.startSound(sound);
		 			}
				}
				if (GameMidlet.soundsPaused) {
					GameMidlet.pauseSounds();
				}
				idle = true;
				// Polls every 100 ms; any exception is swallowed, so the loop keeps running.
				Thread.sleep(100);
			} catch (Exception ex) { }
		}
	}

}
