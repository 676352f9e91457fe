/*
 * Holds one string key with its string value, both package-visible.
 */
package unnamed;

public final class KeyValuePair {
   String key;
   String value;
   
   public KeyValuePair(String key, String value) {
	   this.key = key;
	   this.value = value;
   }
	
}
