/*
 * Sends a form-encoded POST to rootUrl plus "/cancelMaskPlan" and reads the JSON reply as a
 * UserPlanResult. Callers store header values with setHeader first, and post copies the language,
 * platform and version entries into each request. If a NestedRuntimeException occurs and a handler
 * was given to setRestErrorHandler, the handler receives it and post returns null; otherwise the
 * exception is rethrown.
 */
package me.renvimex.masktime.network.client;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;

import me.renvimex.masktime.network.result.UserPlanResult;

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

public final class UpdateCancelPlanPostClient_
    implements UpdateCancelPlanPostClient
{

    /**
     * Holds header values across calls. A repeated setHeader for the same name replaces the old
     * value, and post reads only three of the names stored here.
     */
    private HashMap<String, String> availableHeaders = new HashMap<String, String>();
    private RestErrorHandler restErrorHandler;
    private String rootUrl = "http://api.app.example/AppServer";
    private RestTemplate restTemplate;

    public UpdateCancelPlanPostClient_(Context context) {
        restTemplate = new RestTemplate();
        // Both converters are appended after RestTemplate's defaults. The form converter writes
        // the MultiValueMap request body, and the Jackson converter reads the JSON reply into the
        // result class.
        restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
        restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
    }

    public void setHeader(String headerName, String headerValue) {
        availableHeaders.put(headerName, headerValue);
    }

    public void setRestErrorHandler(RestErrorHandler restErrorHandler) {
        this.restErrorHandler = restErrorHandler;
    }

    public UserPlanResult post(MultiValueMap<String, String> form) {
        try {
            HttpHeaders requestHeaders = new HttpHeaders();
            requestHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            // A header never passed to setHeader gives null from the map here.
            requestHeaders.set("language", availableHeaders.get("language"));
            requestHeaders.set("platform", availableHeaders.get("platform"));
            requestHeaders.set("version", availableHeaders.get("version"));
            HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<MultiValueMap<String, String>>(form, requestHeaders);
            ResponseEntity<UserPlanResult> responseEntity ;
            responseEntity = restTemplate.exchange(rootUrl.concat("/cancelMaskPlan"), HttpMethod.POST, requestEntity, UserPlanResult.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException exception) {
            // Spring's RestClientException extends NestedRuntimeException, so HTTP and transport
            // failures land here; any other runtime exception passes straight to the caller.
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(exception);
            } else {
                throw exception;
            }
        }
        // Reached only after a handler has been told of the failure, so a null result here marks a
        // reported error.
        return null;
    }
}
