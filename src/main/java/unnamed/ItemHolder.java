/*
 * Queue data with a single column named "item", holding a PaddedText sized 200 with justify mode
 * 3.
 */
package unnamed;

public final class ItemHolder extends QueueData {
   private PaddedText buffer;

   public ItemHolder() {
      PaddedText text = new PaddedText(200);
      TextBuffer textBuffer = (TextBuffer)text.textStorage.get();
      // Literal text is widened by one; otherwise its buffer is emptied.
      if (text.fromLiteral) {
         text.width += 1;
      } else {
         textBuffer.value = null;
         textBuffer.chars = new char[0];
         textBuffer.count = 0;
      }

      text.justifyMode = 3;
      this.buffer = text;
      this.addColumn("item", this.buffer);
   }
}
