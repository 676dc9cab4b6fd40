/*
	Stands in for the applet host (a browser's Java plug-in or an applet viewer, which Java 17
	does not ship): it does the host's part for driver.PlanetApplet and no more.
	Start: java -cp target/classes examples/PlanetAppletHost.java [image_num]
*/
import driver.PlanetApplet;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

@SuppressWarnings("removal")
public class PlanetAppletHost
{
	public static void main(String[] args)
	{
		final String imageNum = args.length > 0 ? args[0] : null;
		PlanetApplet applet = new PlanetApplet();
		applet.setStub(new AppletStub()
				{
					public boolean isActive() { return true; }
					public URL getDocumentBase() { return null; }
					public URL getCodeBase() { return null; }
					public String getParameter(String name)
					{
						return "image_num".equals(name) ? imageNum : null;
					}
					public AppletContext getAppletContext() { return null; }
					public void appletResize(int width, int height) { }
				});
		applet.init();
		applet.start();

		Frame frame = new Frame("PlanetApplet");
		frame.addWindowListener(new WindowAdapter()
				{
					public void windowClosing(WindowEvent e)
					{
						System.exit(0);
					}
				});
		// The picture is drawn 20 pixels down, under the "#seed" label.
		applet.setPreferredSize(new Dimension(800, 620));
		frame.add(applet);
		frame.pack();
		frame.setVisible(true);
	}
}
