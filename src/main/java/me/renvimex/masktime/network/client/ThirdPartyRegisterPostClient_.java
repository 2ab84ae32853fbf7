/*
 * Posts form fields to login_from_channel and returns the reply parsed as UserInfoResult. Four
 * headers (language, platform, device and version) are read at call time from the map that
 * setHeader fills, so they must be stored before post runs. The form converter writes the map body
 * and the Jackson converter reads the JSON reply. A NestedRuntimeException is passed to
 * restErrorHandler if one is set and rethrown otherwise.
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

public final class ThirdPartyRegisterPostClient_
    implements ThirdPartyRegisterPostClient
{

    /**
     * Must hold a device entry in addition to language, platform and version for post to send all
     * four headers with values.
     */
    private HashMap<String, String> availableHeaders = new HashMap<String, String>();
    private String rootUrl = "http://api.app-backend.example/AppServer";
    private RestErrorHandler restErrorHandler;
    private RestTemplate restTemplate = new RestTemplate();

    public ThirdPartyRegisterPostClient_(Context context) {
        restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
        restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
    }

    public void setHeader(String headerName, String headerValue) {
        availableHeaders.put(headerName, headerValue);
    }

    public void setRestErrorHandler(RestErrorHandler restErrorHandler) {
        this.restErrorHandler = restErrorHandler;
    }

    public UserInfoResult post(MultiValueMap<String, String> map) {
        UserInfoResult result = null;
        try {
            HttpHeaders headers_ = new HttpHeaders();
            headers_.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            headers_.set("language", availableHeaders.get("language"));
            headers_.set("platform", availableHeaders.get("platform"));
            // The extra device header. As with the others, an unset key yields null from the map.
            headers_.set("device", availableHeaders.get("device"));
            headers_.set("version", availableHeaders.get("version"));
            HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<MultiValueMap<String, String>>(map, headers_);
            // The body is the caller's map unchanged, and only the parsed response body is kept
            // from the ResponseEntity.
            ResponseEntity<UserInfoResult> responseEntity = restTemplate.exchange((rootUrl + "/login_from_channel"), HttpMethod.POST, requestEntity, UserInfoResult.class);
            result = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                // After the handler runs, result stays null and post returns null.
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

}
