// Stand-in for the inventory server web service: hands the request's feedback to a web service response, written
// from the cartridge's calls.
package oracle.communications.inventory.webservice.adapter.common;

import oracle.communications.inventory.webservice.technical.CalculateTechnicalActionsResponseType;

public final class FeedbackUtils {
    private FeedbackUtils() {
    }

    /**
     * The stand-in's response bean has no feedback part (the cartridge never reads one): the feedback stays in the
     * thread's FeedbackProvider, where the cartridge reads it (NSOUtils.reportFeedbackErrors).
     */
    public static void copyFeedbacktoResponse(CalculateTechnicalActionsResponseType response) {
    }
}
