/*
 * Fetches message_unread with GET, putting the caller's sign into the query string, and returns
 * the reply decoded as UnreadMessageResult. Each call builds new request headers from the
 * language, platform and version values that setHeader stored earlier. One setup call per header
 * therefore serves every later request. A NestedRuntimeException is handed to restErrorHandler
 * when one is present and rethrown otherwise.
 */
package me.renvimex.masktime.network.client;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;

import me.renvimex.masktime.network.result.UnreadMessageResult;

import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class UnreadMessageGetClient_
    implements UnreadMessageGetClient
{

    /**
     * Lives as long as the client. Values are never cleared, only overwritten by a later setHeader
     * with the same name.
     */
    private HashMap<String, String> availableHeaders = new HashMap<String, String>();
    private String rootUrl = "http://api.app-backend.example/AppServer";
    private RestErrorHandler restErrorHandler;
    private RestTemplate restTemplate = new RestTemplate();

    public UnreadMessageGetClient_(Context context) {
        restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
    }

    public void setHeader(String headerName, String headerValue) {
        availableHeaders.put(headerName, headerValue);
    }

    public void setRestErrorHandler(RestErrorHandler restErrorHandler) {
        this.restErrorHandler = restErrorHandler;
    }

    public UnreadMessageResult get(String sign) {
        UnreadMessageResult result = null;
        try {
            HttpHeaders headers_ = new HttpHeaders();
            headers_.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            headers_.set("language", availableHeaders.get("language"));
            headers_.set("platform", availableHeaders.get("platform"));
            headers_.set("version", availableHeaders.get("version"));
            // The GET carries no body, so the entity holds only the headers.
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(headers_);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("sign", sign);
            // For sign "xyz", urlVariables expands the template to rootUrl +
            // "/message_unread?sign=xyz".
            ResponseEntity<UnreadMessageResult> responseEntity = restTemplate.exchange((rootUrl + "/message_unread?sign={sign}"), HttpMethod.GET, requestEntity, UnreadMessageResult.class, urlVariables);
            result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            // When the handler takes the error, get returns null instead of throwing.
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

}
