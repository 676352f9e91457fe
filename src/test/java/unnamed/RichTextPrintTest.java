package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.print.PrintServiceLookup;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** PRINT (107) hands the styled document and the session's print attributes to Java printing. */
class RichTextPrintTest
{
    @AfterEach
    void closeWindows() throws Exception
    {
        RichTextEditorTest.closeAll();
    }

    @Test
    void printReachesTheJavaPrintService() throws Exception
    {
        RichTextEditor editor = RichTextEditorTest.open("html", "<html><body><p>Printed page</p></body></html>");
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try
        {
            assertNull(RichTextEditorTest.call(editor, 107, 0));
        } finally
        {
            System.setErr(err);
        }
        // Without a printer, Java printing ends in its "no print service" failure, which the editor logs.
        if (PrintServiceLookup.lookupDefaultPrintService() == null)
        {
            assertTrue(log.toString().contains("No print service found"), log.toString());
        }
    }
}
