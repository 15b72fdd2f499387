/*
 * Answers GET requests with a JSON text produced by the browseMediaLibraryAction bean, passing it
 * a start index and segment size read from the query. A missing parameter falls back to 0 for the
 * start and 10 for the size. The bean is fetched from the Spring web application context on every
 * request.
 */
package org.belvotor.dmms.web;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.belvotor.dmms.web.action.BrowseMediaLibraryAction;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Serves one segment of the media library as JSON, from the request
 * parameters startIndex and segmentSize.
 *
 */
public class BrowseMediaLibraryServlet extends HttpServlet {
    private static final long serialVersionUID = 1L;
    private static final int DEFAULT_SEGMENT_SIZE = 10;

    protected void doGet(HttpServletRequest request, HttpServletResponse response)
        throws IOException {
        BrowseMediaLibraryAction action = (BrowseMediaLibraryAction)WebApplicationContextUtils
            .getRequiredWebApplicationContext(getServletContext()).getBean("browseMediaLibraryAction");

        // Content type and encoding are set before getWriter is called, so the writer encodes the
        // JSON as UTF-8.
        response.setContentType("application/json");
        response.setCharacterEncoding("UTF-8");
        response.getWriter().write(action.generateJSON(intParameter(request, "startIndex", 0),
                intParameter(request, "segmentSize", DEFAULT_SEGMENT_SIZE)));
    }

    private static int intParameter(HttpServletRequest request, String name, int defaultValue) {
        String value = request.getParameter(name);

        // A present value that is not a whole number makes Integer.parseInt throw
        // NumberFormatException, which is not handled here; negative numbers pass through
        // unchanged.
        return value == null ? defaultValue : Integer.parseInt(value);
    }
}
