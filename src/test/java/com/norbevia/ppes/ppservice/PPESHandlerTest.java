/*
 * Drives one shared PPESHandler through the request path mapper and checks four things: the
 * forwarded answer, the per-report statistics read over JMX, the interactive-request monitor's
 * list and cancel operations, and which reconfigured settings replace the report server process.
 * The handler is configured from the webapp's configuration.properties and started once for the
 * whole class. serve runs PPESRequestPathMapper ahead of the handler, as a dispatcher chain would,
 * and the path element of each answer matches the route that mapper chooses (/pwr or /pwq). All
 * tests share the handler, its statistics and its process list. The counts asserted below
 * therefore assume that no other test requests the same report or leaves requests running.
 */
package com.norbevia.ppes.ppservice;

import static com.norbevia.ppes.ppservice.Requests.envelope;
import static com.norbevia.ppes.ppservice.Requests.invoke;
import static com.norbevia.ppes.ppservice.Requests.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.norbevia.pogo.dispatcher.DispatcherConfiguration;
import com.norbevia.pogo.pdk.BIBusEnvelope;
import com.norbevia.pogo.pdk.MessageContext;
import com.norbevia.pogo.pdk.PogoException;
import com.norbevia.pogo.pdk.SOAPEnvelope;
import com.norbevia.pogo.reportservice.ProcessFacade;
import com.norbevia.ppes.ppservice.bus.PPESRequestPathMapper;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.TabularData;

import org.dom4j.Element;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class PPESHandlerTest {
	/**
	 * Platform MBean server, queried for the service statistics and for the interactive-request
	 * monitor that the tests read.
	 */
	private static final MBeanServer server = ManagementFactory.getPlatformMBeanServer();
	/**
	 * Static, so setUp configures and starts this one instance and tearDown stops it; statistics
	 * and the process list carry over from one test to the next.
	 */
	private static PPESHandler handler = new PPESHandler();

	@BeforeClass
	public static void setUp() throws Exception {
		handler.configure(Requests.configuration());
		handler.start();
	}

	@AfterClass
	public static void tearDown() {
		handler.stop();
	}

	/**
	 * Runs the mapper and then the handler on the same context, and returns the response element
	 * from the body of the response envelope.
	 */
	private static Element serve(MessageContext mc) throws PogoException {
		invoke(mc, new PPESRequestPathMapper(), handler);
		return ((BIBusEnvelope) mc.getProperty("response.envelope")).getBody().element("response");
	}

	@Test
	public void forwardsToTheReportServer() throws Exception {
		// CRNOBJ with ui.crnfrm=PDF routes to /pwr; the answer echoes the object and carries a
		// link to the ppfetchfile action with an FN2 field.
		Element answer = serve(request("CRNOBJ", "/content/a", "ui.crnfrm", "PDF"));
		assertEquals("/pwr", answer.elementText("path"));
		assertEquals("/content/a", answer.elementText("object"));
		assertTrue(answer.elementText("link").contains("b_action=ppfetchfile&FN2="));

		// A fresh PPConfiguration built from the same settings exposes the content manager
		// response; the reportServerType value of its last item must be typed xsd:string through
		// the XSI_TYPE attribute.
		Element cmResponse = new PPESHandler.PPConfiguration(Requests.configuration()).getCmResponse();
		Element item = cmResponse.elements("item").get(cmResponse.elements("item").size() - 1)
				.element("reportServerType").element("value");
		assertEquals("powerPlayService", item.getText());
		assertEquals("xsd:string", item.attributeValue(SOAPEnvelope.XSI_TYPE));
	}

	@Test
	public void monitorsStats() throws Exception {
		// Two requests for the same report must appear in that report's row as HitsPerMin 2 and
		// MaxProcess 1.
		serve(request("CRNOBJ", "/content/package[@name='p']/powerPlay8Report[@name='Stats']"));
		serve(request("CRNOBJ", "/content/package[@name='p']/powerPlay8Report[@name='Stats']"));
		CompositeData stats = (CompositeData) server.getAttribute(
				new ObjectName("com.norbevia:type=MyStuff,service=powerPlayService"), "Stats");
		// The results table holds one row per item; the loop keeps the row whose Item is Stats,
		// and if no row matches, row stays null and the next assertion throws a
		// NullPointerException.
		CompositeData row = null;
		for (Object value : ((TabularData) stats.get("results")).values()) {
			if ("Stats".equals(((CompositeData) value).get("Item"))) {
				row = (CompositeData) value;
			}
		}
		assertEquals("/content/package[@name='p']/powerPlay8Report[@name='Stats']", row.get("searchPath"));
		assertEquals(2, row.get("HitsPerMin"));
		assertEquals(1, row.get("MaxProcess"));
	}

	@Test
	public void listsAndCancelsInteractiveRequests() throws Exception {
		// The run request carries rsDelay=20000 and a run body element; it is cancelled below,
		// after which its future yields null.
		MessageContext run = request("CRNOBJ", "/content/held", "rsDelay", "20000");
		envelope(run).getBody().addElement("run");
		CompletableFuture<Element> heldRun = CompletableFuture.supplyAsync(() -> {
			try {
				return serve(run);
			} catch (PogoException e) {
				return null;
			}
		});
		// The second request names its object Base64-encoded under CRNOBJB64; the monitor lists it
		// under the decoded path /content/b64.
		String b64 = Base64.getEncoder().encodeToString("/content/b64".getBytes());
		CompletableFuture<Element> heldPost = CompletableFuture.supplyAsync(() -> {
			try {
				return serve(request("CRNOBJB64", b64, "rsDelay", "1500"));
			} catch (PogoException e) {
				return null;
			}
		});
		ObjectName monitor = new ObjectName("com.norbevia:type=InteractiveReports,handler=PPESHandler");
		String[] list = new String[0];
		// Polls up to 50 times, 20 ms apart (about one second in all), until the monitor lists
		// both requests.
		for (int i = 0; i < 50 && list.length < 2; i++) {
			Thread.sleep(20);
			list = (String[]) server.invoke(monitor, "list", null, null);
		}
		// Sorts the entries by their last space-separated word, the object path, so /content/b64
		// comes before /content/held; the second word of each entry is the id passed to cancel.
		Arrays.sort(list, (a, b) -> a.substring(a.lastIndexOf(' ')).compareTo(b.substring(b.lastIndexOf(' '))));
		assertTrue(list[0], list[0].startsWith("executing ") && list[0].endsWith(" /content/b64"));
		assertTrue(list[1], list[1].endsWith(" /content/held"));
		String[] signature = { "java.lang.String" };
		// Cancelling the b64 request returns false and cancelling the run returns true; the b64
		// request still completes with path /pwq, and afterwards the list is empty.
		assertFalse((Boolean) server.invoke(monitor, "cancel", new Object[] { list[0].split(" ")[1] }, signature));
		assertTrue((Boolean) server.invoke(monitor, "cancel", new Object[] { list[1].split(" ")[1] }, signature));
		assertEquals(null, heldRun.get());
		assertEquals("/pwq", heldPost.get().elementText("path"));
		assertEquals(0, ((String[]) server.invoke(monitor, "list", null, null)).length);
	}

	@Test
	public void restartsTheReportServerOnlyForAWatchedSetting() throws Exception {
		// Each step rewrites the settings into a file under target and passes it to reconfigure;
		// the first process is then compared by identity with the one taken before.
		File file = new File("target/reconfigure.properties");
		Properties values = new Properties();
		values.load(Files.newInputStream(new File("src/main/webapp/WEB-INF/configuration.properties").toPath()));
		ProcessFacade process = handler.getProcessManager().getProcessList().get(0);

		// Changing ppsQueueLimit keeps the same process object.
		values.setProperty("ppsQueueLimit", "5");
		values.store(Files.newOutputStream(file.toPath()), null);
		handler.reconfigure(new DispatcherConfiguration(file, new Properties()));
		assertSame(process, handler.getProcessManager().getProcessList().get(0));

		// Changing ppsNonAffineConnections replaces the process, and a DC=Q request served
		// afterwards still routes to /pwq.
		values.setProperty("ppsNonAffineConnections", "5");
		values.store(Files.newOutputStream(file.toPath()), null);
		handler.reconfigure(new DispatcherConfiguration(file, new Properties()));
		assertNotSame(process, handler.getProcessManager().getProcessList().get(0));
		assertEquals("/pwq", serve(request("DC", "Q")).elementText("path"));
	}
}
