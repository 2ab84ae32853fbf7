/*
 * Registers a device by POSTing a form map with a RestTemplate and turning the JSON reply into
 * UserInfoResult. setHeader and setRestErrorHandler only store state. post reads that state on
 * every call, so headers and the handler set before a call apply to it. Template failures go to
 * the handler when one is set, otherwise they are rethrown.
 */
package me.renvimex.masktime.network.client;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;

import me.renvimex.masktime.network.result.UserInfoResult;

import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

public final class UploadDeviceTokenClient_
        implements UploadDeviceTokenClient {
    private RestTemplate restTemplate;
    private String rootUrl;
    /**
     * Filled only by setHeader; post reads just the language, platform and version entries.
     */
    private HashMap<String, String> availableHeaders;
    /**
     * Null means failures propagate out of post; non-null means they are reported and post returns
     * null.
     */
    private RestErrorHandler restErrorHandler;

    public UploadDeviceTokenClient_(Context context) {
        this.availableHeaders = new HashMap<String, String>();
        this.rootUrl = "http://api.service.example/AppServer";
        this.restTemplate = new RestTemplate();
        // Form converter first so the MultiValueMap body can be written as form data; the JSON
        // converter after it parses the UserInfoResult reply. Both are added on top of whatever
        // converters the template already holds.
        this.restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
        this.restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
    }

    @Override
    public void setHeader(String headerName, String headerValue) {
        this.availableHeaders.put(headerName, headerValue);
    }

    @Override
    public void setRestErrorHandler(RestErrorHandler restErrorHandler) {
        this.restErrorHandler = restErrorHandler;
    }

    @Override
    public UserInfoResult post(MultiValueMap<String, String> value) {
        UserInfoResult _result = null;
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            // Only JSON replies are asked for, which matches the single converter able to produce
            // UserInfoResult.
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            // Missing entries come back from the map as null and are passed on unchanged.
            httpHeaders.set("language", this.availableHeaders.get("language"));
            httpHeaders.set("platform", this.availableHeaders.get("platform"));
            httpHeaders.set("version", this.availableHeaders.get("version"));
            HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<>(value, httpHeaders);
            // Deserialises the body straight into UserInfoResult; _response.getBody() may still be
            // null if the reply had no body.
            ResponseEntity<UserInfoResult> _response = this.restTemplate.exchange(this.rootUrl.concat("/register_from_device"), HttpMethod.POST, requestEntity, UserInfoResult.class);
            _result = _response.getBody();
        } catch (NestedRuntimeException e) {
            // The handler path swallows the exception, leaving _result at its initial null for the
            // caller.
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return _result;
    }
}
