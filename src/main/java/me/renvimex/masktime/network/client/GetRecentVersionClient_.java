/*
 * Asks the server for version information for a channel over HTTP GET and maps the JSON reply onto
 * a VersionInfoResult. Header values come from a map that setHeader fills and that get reads on
 * every call, so they must be stored before the request. get expands channel into the URL, sends
 * the request through RestTemplate and returns the body. A Spring NestedRuntimeException goes to
 * the registered RestErrorHandler when there is one, and is rethrown when there is not.
 */
package me.renvimex.masktime.network.client;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;

import me.renvimex.masktime.bean.VersionInfoResult;

import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class GetRecentVersionClient_
        implements GetRecentVersionClient {

    private RestTemplate restTemplate;
    private String rootUrl;
    private RestErrorHandler restErrorHandler;
    /**
     * Holds header values by name; a name never set reads back as null in get.
     */
    private HashMap<String,String> availableHeaders = new HashMap<>();

    public GetRecentVersionClient_(Context context) {
        rootUrl = "http://api.app-backend.example/AppServer";
        restTemplate = new RestTemplate();
        // Appends the Jackson converter so that exchange can read the JSON body as a
        // VersionInfoResult.
        restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
    }

    @Override
    public void setHeader(String headerName, String headerValue) {
        availableHeaders.put(headerName, headerValue);
    }

    @Override
    public void setRestErrorHandler(RestErrorHandler restErrorHandler) {
        this.restErrorHandler = restErrorHandler;
    }

    @Override
    public VersionInfoResult get(String channel) {
        VersionInfoResult result_ = null;
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            // Accept
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            // Header
            httpHeaders.set("language", availableHeaders.get("language"));
            httpHeaders.set("platform", availableHeaders.get("platform"));
            httpHeaders.set("version", availableHeaders.get("version"));
            HttpEntity<?> requestHeadersEntity = new HttpEntity<>(httpHeaders);
            HashMap<String, Object> urlVariables = new HashMap<>();
            urlVariables.put("channel", channel);
            ResponseEntity<VersionInfoResult> responseEntity;
            // The {channel} placeholder is filled by name, so channel "c1" gives rootUrl +
            // "/versionInfo?channel=c1".
            responseEntity = restTemplate.exchange(rootUrl + "/versionInfo?channel={channel}", HttpMethod.GET, requestHeadersEntity, VersionInfoResult.class, urlVariables);
            result_ = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            // With a handler set, the exception is only reported and result_ stays null, so get
            // returns null.
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result_;
    }

}
