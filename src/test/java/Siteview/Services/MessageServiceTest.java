package Siteview.Services;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import Siteview.MessageInfo;
import Siteview.SiteviewException;

import system.Environment;

public class MessageServiceTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private MessageService messages = new MessageService();

    @Before
    public void setUp() throws Exception
    {
        // $$(p)$$ inserts parameter p, $$F(p,fmt;)F$$ formats p with fmt up to the ';', and
        // $$L(fmt)L$$ formats each item.
        TestModules.Write(tmp.getRoot(), "Core.Module/MESSAGE/Errors.resx", TestModules.Resx(
            "CORE.ERRORS.NotFound", "No $$(what)$$ named '$$(name)$$'$$F(count, found %3s times;)F$$.",
            "CORE.ERRORS.Unknown", "[$$(missing)$$]$$F(missing,%s;)F$$",
            "CORE.ERRORS.List", "Items:$$L(* %s)L$$end",
            "CORE.ERRORS.Inner", "inner $$(x)$$",
            "CORE.ERRORS.Early", "a )$$ b $$(who)$$",
            "CORE.ERRORS.EarlyF", "a )F$$ b $$F(who,%s;)F$$",
            "CORE.ERRORS.BadList", "items:$$L(%d)L$$",
            "CORE.ERRORS.Open", "Hi $$(who)$$ and $$(open",
            "CORE.ERRORS.OpenF", "Hi $$F(who,%s;)F$$ and $$F(open"));
        TestModules.Write(tmp.getRoot(), "Core.Module/MESSAGE/Broken.resx", "<root><data name=");
        TestModules.Use(tmp.getRoot());
        ModuleManager manager = new ModuleManager(new TestModules.Settings(), TestModules.SECURITY);
        manager.RegisterModuleService(messages);
        manager.SetConnected();
        manager.RegisterModule("Core", "Core.Module");
    }

    @Test
    public void GetMessageFillsPlaceholdersFromTheModuleResx()
    {
        // A MessageInfo parameter is expanded from its own resource, here to "inner text".
        MessageInfo inner = new MessageInfo("CORE.ERRORS.Inner", "");
        inner.AddParameter("x", "text");
        MessageInfo mif = new MessageInfo("CORE.ERRORS.NotFound", "plain");
        mif.AddParameter("what", inner);
        mif.AddParameter("name", "Bob");
        mif.AddParameter("count", 7);
        // count 7 with "%3s" gives "  7"; the ';' that ends the format is not copied.
        assertEquals("No inner text named 'Bob' found   7 times.", messages.GetMessage(mif));

        MessageInfo list = new MessageInfo("CORE.ERRORS.List", "plain");
        list.AddItem("a");
        list.AddItem("b");
        String nl = Environment.get_NewLine();
        // Each item starts a new line, and another new line comes before "end".
        assertEquals("Items:" + nl + "* a" + nl + "* b" + nl + "end", messages.GetMessage(list));

        // Unknown parameters are empty, and an empty format holder is dropped.
        assertEquals("[]", messages.GetMessage(new MessageInfo("CORE.ERRORS.Unknown", "plain")));
    }

    /**
     * The timeout fails the test rather than hanging if a malformed holder makes expansion loop.
     */
    @Test(timeout = 10000)
    public void MalformedHoldersLeaveTheTextAsFarAsItWasExpanded()
    {
        // Holders before an unclosed opener are expanded; a stray closer earlier in the text stops
        // all expansion.
        String[][] cases = { { "Early", "a )$$ b $$(who)$$" }, { "EarlyF", "a )F$$ b $$F(who,%s;)F$$" },
                             { "BadList", "items:$$L(%d)L$$" }, { "Open", "Hi Grace and $$(open" }, { "OpenF", "Hi Grace and $$F(open" } };
        for (String[] c : cases)
        {
            MessageInfo mif = new MessageInfo("CORE.ERRORS." + c[0], "plain");
            mif.AddParameter("who", "Grace");
            mif.AddItem("one");
            assertEquals(c[1], messages.GetMessage(mif));
        }
    }

    @Test
    public void GetMessageFallsBackToPlainTextAndRefusesUnregisteredModule()
    {
        assertEquals("plain $$(x)$$", messages.GetMessage(new MessageInfo("", "plain $$(x)$$")));
        assertEquals("plain", messages.GetMessage(new MessageInfo("CORE.ERRORS.Absent", "plain")));
        // A resource file the module lacks, or one that cannot be read, gives no text either.
        assertEquals("plain", messages.GetMessage(new MessageInfo("CORE.NOFILE.X", "plain")));
        assertEquals("plain", messages.GetMessage(new MessageInfo("CORE.BROKEN.X", "plain")));
        try
        {
            // The part before the first dot names the module; an unregistered one throws instead
            // of giving the plain text.
            messages.GetMessage(new MessageInfo("NOPE.ERRORS.X", "plain"));
            fail();
        }
        catch (SiteviewException e)
        {
            assertEquals("The module NOPE is not registered.", e.getMessage());
        }
    }
}
