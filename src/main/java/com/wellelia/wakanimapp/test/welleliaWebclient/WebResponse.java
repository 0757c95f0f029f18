/*
 * Plain holder that pairs a network status with a message and a token. The no-argument constructor
 * leaves all three null. The token has no setter, so only the three-argument constructor can set
 * it.
 */
package com.wellelia.wakanimapp.test.welleliaWebclient;

public class WebResponse {
    private WelleliaWebClient.NetworkStatus status;

    private String message;

    private String token;

    public WebResponse() {
        status = null;
        message = null;
        token = null;
    }

    public WebResponse(WelleliaWebClient.NetworkStatus status, String message, String token) {
        this.status = status;
        this.message = message;
        this.token = token;
    }


    public String getToken() {
        return token;
    }

    public String getMessage() {
        return message;
    }

    public WelleliaWebClient.NetworkStatus getStatus() {
        return status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(WelleliaWebClient.NetworkStatus res) {
        this.status = res;
    }

}
