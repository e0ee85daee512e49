package com.linecorp.linesdk;

/**
 * Stand-in for the LINE SDK's LineApiResponse: either response data or an error.
 */
public class LineApiResponse<R> {

    private final LineApiResponseCode responseCode;
    private final R responseData;
    private final LineApiError errorData;

    private LineApiResponse(LineApiResponseCode responseCode, R responseData, LineApiError errorData) {
        this.responseCode = responseCode;
        this.responseData = responseData;
        this.errorData = errorData;
    }

    public static <T> LineApiResponse<T> createAsSuccess(T data) {
        return new LineApiResponse<>(LineApiResponseCode.SUCCESS, data, null);
    }

    public static <T> LineApiResponse<T> createAsError(LineApiResponseCode code, LineApiError error) {
        return new LineApiResponse<>(code, null, error);
    }

    public boolean isSuccess() {
        return responseCode == LineApiResponseCode.SUCCESS;
    }

    /**
     * Throws only when the call failed, so a successful call with null data returns null; the LINE
     * SDK throws NoSuchElementException whenever the data is null.
     */
    public R getResponseData() {
        if (!isSuccess()) {
            throw new IllegalStateException("response is not successful: " + errorData);
        }
        return responseData;
    }

    public LineApiError getErrorData() {
        return errorData;
    }

    @Override
    public String toString() {
        return "LineApiResponse{responseCode=" + responseCode + ", responseData=" + responseData
                + ", errorData=" + errorData + "}";
    }
}
