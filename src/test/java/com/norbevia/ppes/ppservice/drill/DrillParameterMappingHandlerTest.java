package com.norbevia.ppes.ppservice.drill;

import static com.norbevia.ppes.ppservice.Requests.envelope;
import static com.norbevia.ppes.ppservice.Requests.invoke;
import static com.norbevia.ppes.ppservice.Requests.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.norbevia.pogo.pdk.BIBusEnvelope;

import org.junit.Test;

/**
 * Feeds drill-through forms to DrillParameterMappingHandler and checks the viewer fields it
 * writes. A report view target becomes CRNOBJ with DC=R and the run action, while a folder target
 * becomes SO.SEARCHPATH with DC=Q and the edit action. Tab-separated FILTER pairs become DM and
 * FC, PROMPT with FORMAT sets ZZ, and the original fields are removed.
 */
public class DrillParameterMappingHandlerTest {

	private static BIBusEnvelope map(String... formFields) throws Exception {
		return envelope(invoke(request(formFields), new DrillParameterMappingHandler()));
	}

	@Test
	public void mapsReportViewDrill() throws Exception {
		String view = "/content/powerPlay8ReportView[@name='v']";
		BIBusEnvelope env = map("TARGET", view, "FORMAT", "HTML", "FILTER", "D1\tM1\tD2\tM2",
				"PROMPT", "yes", "CONNECTIONNAME", "conn");
		assertEquals(view, env.getFormValue("CRNOBJ"));
		assertEquals("R", env.getFormValue("DC"));
		assertEquals("run", env.getFormValue("UI.ACTION"));
		// FILTER holds dimension, member pairs: DM lists each dimension followed by a tab, and FC
		// writes N, R and C entries, each followed by the pair index and the member.
		assertEquals("D1\tD2\t", env.getFormValue("DM"));
		assertEquals("N\t0\tM1\tR\t0\tM1\tC\t0\tM1\tN\t1\tM2\tR\t1\tM2\tC\t1\tM2\t", env.getFormValue("FC"));
		assertEquals("true", env.getFormValue("tmp.userfilter"));
		// PROMPT=yes with FORMAT=HTML gives ZZ=P; FORMAT=html with PROMPT=YES sets no ZZ, and
		// PROMPT=no with PDF gives ZZ=X.
		assertEquals("P", env.getFormValue("ZZ"));
		assertEquals("conn", env.getFormValue("DSC.CONNECTIONNAME"));
		for (String removed : new String[] { "TARGET", "FORMAT", "FILTER", "PROMPT", "CONNECTIONNAME" }) {
			assertNull(removed, env.getFormValue(removed));
		}
	}

	@Test
	public void htmlFormatPromptAndOddFilter() throws Exception {
		BIBusEnvelope env = map("TARGET", "/content/folder[@name='f']", "FORMAT", "html", "PROMPT", "YES",
				"FILTER", "D1\tM1\tD2");
		assertEquals("/content/folder[@name='f']", env.getFormValue("SO.SEARCHPATH"));
		assertEquals("Q", env.getFormValue("DC"));
		assertEquals("edit", env.getFormValue("UI.ACTION"));
		assertNull(env.getFormValue("ZZ"));
		assertNull(env.getFormValue("DM"));
		assertNull(env.getFormValue("FC"));
		assertNull(env.getFormValue("FILTER"));
		assertEquals("X", map("FORMAT", "PDF", "PROMPT", "no").getFormValue("ZZ"));
	}
}
