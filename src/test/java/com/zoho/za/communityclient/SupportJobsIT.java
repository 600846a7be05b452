package com.zoho.za.communityclient;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/**
 * The support ticket jobs over HTTP, as a signed-in community user with a ticket of two files.
 */
public class SupportJobsIT {
    private final JobClient client = new JobClient();
    /**
     * The ticket object of the createTicket reply: its ticketId and its attachments without
     * content, set before each test.
     */
    private JSONObject ticket;

    @Before
    public void createTicket() throws Exception {
        AccountJobsIT.signIn(client, "sam@example.com");
        // The two file fields are expected back as attachments a.txt then b.log, in that order.
        // attachmentId relies on that order.
        ticket = client.post("createTicket", "departmentId=1", "subject=Login fails", "description=Since 5.2", "file:a.txt=first file", "file:b.log=second file").getJSONObject("ticket");
    }

    /**
     * Index 0 is a.txt and index 1 is b.log, following the order of the file fields in the setup.
     */
    private String attachmentId(int index) {
        return ticket.getJSONArray("attachments").getJSONObject(index).getString("attachmentId");
    }

    /**
     * Sent as a plain request so the body stays bytes and the headers can be checked, since these
     * jobs answer with a file rather than JSON. The job string carries its own extra parameters
     * after "&", and ticketId is added here.
     */
    private HttpResponse<byte[]> download(String job) throws Exception {
        return client.send(HttpRequest.newBuilder(URI.create(JobClient.BASE + job + "&ticketId=" + ticket.getString("ticketId"))));
    }

    @Test
    public void createdTicketShowsInTicketsAndDetails() throws Exception {
        assertEquals(ticket.getString("ticketId"), client.json("getUserTickets").getJSONArray("tickets").getJSONObject(0).getString("ticketId"));
        // The description is checked to come back as given, and index 1 of the attachments
        // confirms the setup's file order holds in the details too.
        JSONObject details = client.json("getSupportTicketDetails&ticketId=" + ticket.getString("ticketId")).getJSONObject("ticket");
        assertEquals("Since 5.2", details.getString("description"));
        assertEquals("b.log", details.getJSONArray("attachments").getJSONObject(1).getString("fileName"));
    }

    @Test
    public void replyToTicketAddsAThread() throws Exception {
        client.post("replyToTicket", "ticketId=" + ticket.getString("ticketId"), "content=Here is the log", "file:c.txt=log");
        // Thread 0 is the one createTicket adds from the description, so the reply just posted is
        // thread 1.
        JSONArray threads = client.json("getSupportTicketThreads&ticketId=" + ticket.getString("ticketId")).getJSONArray("threads");
        assertEquals("Here is the log", threads.getJSONObject(1).getString("content"));
        assertEquals("c.txt", threads.getJSONObject(1).getJSONArray("attachments").getJSONObject(0).getString("fileName"));
        assertEquals("error", client.post("replyToTicket", "ticketId=" + ticket.getString("ticketId"), "content= ").getString("STATUS"));
    }

    @Test
    public void viewTicketAttachmentShowsTheFileInline() throws Exception {
        // Viewing differs from downloading in the Content-Disposition header: inline here,
        // attachment in the next test.
        HttpResponse<byte[]> file = download("viewTicketAttachment&attachmentId=" + attachmentId(0));
        assertEquals("first file", new String(file.body(), StandardCharsets.UTF_8));
        assertEquals("text/plain", file.headers().firstValue("Content-Type").get());
        assertEquals("inline; filename=\"a.txt\"", file.headers().firstValue("Content-Disposition").get());
    }

    @Test
    public void downloadTicketAttachmentGivesTheFile() throws Exception {
        HttpResponse<byte[]> file = download("downloadTicketAttachment&attachmentId=" + attachmentId(1));
        assertEquals("second file", new String(file.body(), StandardCharsets.UTF_8));
        assertEquals("attachment; filename=\"b.log\"", file.headers().firstValue("Content-Disposition").get());
    }

    @Test
    public void downloadTicketAttachmentsAsZipHoldsEachFile() throws Exception {
        // A TreeMap orders the entries by name, so the toString below gives the same text whatever
        // order the zip holds them in.
        Map<String, String> entries = new TreeMap<String, String>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(download("downloadTicketAttachmentsAsZip").body()))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                // On a ZipInputStream, readAllBytes stops at the end of the current entry, so each
                // value holds only that file's content.
                entries.put(entry.getName(), new String(zip.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        assertEquals("{a.txt=first file, b.log=second file}", entries.toString());
    }

    @Test
    public void closeTicket() throws Exception {
        client.json("closeTicket&ticketId=" + ticket.getString("ticketId"));
        assertEquals(ticket.getString("ticketId"), client.json("getUserTickets&status=Closed").getJSONArray("tickets").getJSONObject(0).getString("ticketId"));
    }

    @Test
    public void loadSupportDataGivesDepartmentsAndTickets() throws Exception {
        JSONObject supportData = client.json("loadSupportData");
        assertEquals("Technical Support", supportData.getJSONArray("departments").getJSONObject(0).getString("name"));
        assertEquals(ticket.getString("ticketId"), supportData.getJSONArray("tickets").getJSONObject(0).getString("ticketId"));
    }

    @Test
    public void getDepartments() throws Exception {
        assertEquals(2, client.json("getDepartments").getJSONArray("departments").length());
    }

    @Test
    public void createTicketWithAnEmptySubjectIsRefused() throws Exception {
        assertEquals("error", client.post("createTicket", "departmentId=1", "subject=", "description=x").getString("STATUS"));
    }

    @Test
    public void anotherUsersTicketIsRefused() throws Exception {
        // A second client holds its own session, signed in as a different user.
        JobClient other = new JobClient();
        AccountJobsIT.signIn(other, "eve@example.com");
        assertEquals("error", other.json("getSupportTicketDetails&ticketId=" + ticket.getString("ticketId")).getString("STATUS"));
        // The attachment job is read as JSON because a refused download answers with an error
        // reply rather than a file.
        assertEquals("error", other.json("downloadTicketAttachment&ticketId=" + ticket.getString("ticketId") + "&attachmentId=" + attachmentId(0)).getString("STATUS"));
    }
}
