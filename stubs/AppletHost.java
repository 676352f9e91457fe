/*
 * AppletHost: a plain example that plays the browser host's part for com.caldenex.client.MainApplet (no browser
 * plug-in exists here). Like a plug-in, it creates the applet and calls init(). The permission that a trusted applet
 * is granted (AllPermission, which PrivilegedMainAction checks) comes from stubs/applet.policy:
 *
 *     java -Djava.security.policy=stubs/applet.policy -Dclarion.webserver=localhost \
 *          -cp target/client.jar stubs/AppletHost.java
 */
import com.caldenex.client.MainApplet;

public class AppletHost {
	public static void main(String[] args) {
		MainApplet applet = new MainApplet();
		applet.init();
	}
}
