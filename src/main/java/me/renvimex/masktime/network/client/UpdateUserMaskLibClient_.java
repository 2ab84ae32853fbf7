/*
 * Issues a GET to rootUrl plus "/maskList" with sign and ids as query parameters, and reads the
 * JSON reply as an UpdateUserMaskLibResult. Header values stored by setHeader supply the language,
 * platform and version headers, and an Accept header for JSON is added. A NestedRuntimeException
 * goes to the registered RestErrorHandler, and get then returns null; if no handler is registered,
 * it is rethrown.
 */
package me.renvimex.masktime.network.client;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;

import me.renvimex.masktime.network.result.UpdateUserMaskLibResult;

import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class UpdateUserMaskLibClient_
    implements UpdateUserMaskLibClient
{

    /**
     * Persists between requests. A repeated setHeader for a name replaces its value, and only
     * three names are read by get.
     */
    private HashMap<String, String> availableHeaders = new HashMap<String, String>();
    private RestErrorHandler restErrorHandler;
    private String rootUrl = "http://api.app.example/AppServer";
    private RestTemplate restTemplate;

    public UpdateUserMaskLibClient_(Context context) {
        restTemplate = new RestTemplate();
        // Only the JSON converter is added after the defaults, because this request sends no body
        // and needs only to decode the reply.
        restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
    }

    public void setHeader(String headerName, String headerValue) {
        availableHeaders.put(headerName, headerValue);
    }

    public void setRestErrorHandler(RestErrorHandler restErrorHandler) {
        this.restErrorHandler = restErrorHandler;
    }

    public UpdateUserMaskLibResult get(String sign, String ids) {
        try {
            HttpHeaders requestHeaders = new HttpHeaders();
            requestHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            requestHeaders.set("language", availableHeaders.get("language"));
            requestHeaders.set("platform", availableHeaders.get("platform"));
            requestHeaders.set("version", availableHeaders.get("version"));
            // The entity carries headers but no body, as suits a GET request.
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(requestHeaders);
            // Keys must match the placeholder names in the URL template. For sign "s1" and ids
            // "7", the query becomes sign=s1&ids=7, and RestTemplate encodes each value as it
            // expands the template.
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("sign", sign);
            urlVariables.put("ids", ids);
            ResponseEntity<UpdateUserMaskLibResult> responseEntity ;
            responseEntity = restTemplate.exchange(rootUrl.concat("/maskList?sign={sign}&ids={ids}"), HttpMethod.GET, requestEntity, UpdateUserMaskLibResult.class, urlVariables);
            return responseEntity.getBody();
        } catch (NestedRuntimeException exception) {
            // RestClientException subclasses NestedRuntimeException, so failed requests land here;
            // other exceptions bypass the handler.
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(exception);
            } else {
                throw exception;
            }
        }
        // A null result means the failure was passed to the handler rather than thrown.
        return null;
    }
}
