import java.util.Vector;

public class IntQueueWorker extends Thread {

	static Vector queue;

	static boolean active = false;
	static boolean idle = false;
	static int cycles = 0;

	public IntQueueWorker() {
	}

	public static void enqueue(int log) {
		if (queue == null) {
			queue = new Vector(1, 1);
		}
		if (idle) { 
		}
		queue.addElement(new Integer(log));
	}
	
	public static void dispatch(int event) {
		if (event >= 0) {
			GameMidlet.stopSound(event);
		}
	}
	
	public void run() {
		while (true) {
			try {
				cycles++;
				idle = false;
				active = true;
				int created = 0;
				if (queue != null) created = queue.size();
				if (created > 0 && !GameMidlet.soundsPaused) {
					for (int i = 0; i < created; i++) {
						int event = ((Integer)queue.elementAt(0)).intValue();
		 				queue.removeElementAt(0);
						GameMidlet.startSound(event);
						GameMidlet.findSoundSlot(event);
		 			}
				}
				if (GameMidlet.soundsPaused) {
					GameMidlet.pauseSounds();
				}
				idle = true;
				Thread.sleep(100);
			} catch (Exception ex) { }
		}
	}

}
