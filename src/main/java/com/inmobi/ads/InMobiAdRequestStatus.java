package com.inmobi.ads;

/**
 * The outcome of an ad request: a status code and the message that goes with it.
 */
public final class InMobiAdRequestStatus {

    public enum StatusCode {
        NO_ERROR,
        NETWORK_UNREACHABLE,
        NO_FILL,
        REQUEST_PENDING,
        INTERNAL_ERROR,
        AD_ACTIVE,
        EARLY_REFRESH_REQUEST,
        GDPR_COMPLIANCE_ENFORCED,
        FETCHING_SIGNALS_STATE_ERROR,
        GET_SIGNALS_NOT_CALLED_FOR_LOAD_WITH_RESPONSE,
        LOAD_WITH_RESPONSE_CALLED_WHILE_LOADING
    }

    private final StatusCode statusCode;
    private final String message;

    public InMobiAdRequestStatus(StatusCode statusCode) {
        this.statusCode = statusCode;
        switch (statusCode) {
            case NO_ERROR:
                message = "The ad request was successful.";
                break;
            case NETWORK_UNREACHABLE:
                message = "The Internet is unreachable. Please check your Internet connection.";
                break;
            case NO_FILL:
                message = "Ad request successful but no ad served.";
                break;
            case REQUEST_PENDING:
                message = "An ad request is already pending. Please wait for the request to complete before requesting for another ad.";
                break;
            case AD_ACTIVE:
                message = "The Ad Request could not be submitted as the user is viewing another Ad.";
                break;
            case EARLY_REFRESH_REQUEST:
                message = "The Ad Request could not be submitted as the minimum refresh interval has not elapsed.";
                break;
            case GDPR_COMPLIANCE_ENFORCED:
                message = "The Ad Request could not be submitted as GDPR compliance is enforced.";
                break;
            case FETCHING_SIGNALS_STATE_ERROR:
                message = "getSignals() was called while the ad was not in a state to fetch signals.";
                break;
            case GET_SIGNALS_NOT_CALLED_FOR_LOAD_WITH_RESPONSE:
                message = "load(byte[]) was called without a prior getSignals().";
                break;
            case LOAD_WITH_RESPONSE_CALLED_WHILE_LOADING:
                message = "load(byte[]) was called while an ad is loading.";
                break;
            default:
                message = "An internal error occurred while fetching the ad.";
                break;
        }
    }

    public StatusCode a() {
        return statusCode;
    }

    public String b() {
        return message;
    }
}
