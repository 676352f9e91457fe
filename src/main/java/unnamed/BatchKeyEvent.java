package unnamed;

import java.awt.event.KeyEvent;
import java.util.LinkedList;

public final class BatchKeyEvent extends KeyEvent {
   private BarcodeEventQueue sink;
   private LinkedList events;
   
   public BatchKeyEvent(BarcodeEventQueue sink, String barcode, LinkedList events) {
	   // An empty list throws, as the source comes from the first event.
	   super(((KeyEvent)events.getFirst()).getComponent(), KEY_TYPED, System.currentTimeMillis(), 0, 0, '*');
	   this.sink = sink;
	   this.events = events;
   }
   
   public final void deliver() {
      this.sink.addBarcodeEvents(this.events);
   }
}
