/*
 * Carries out the avatar-change GET request. Each get call builds headers that accept JSON and
 * copies in the stored language, platform and version values. It then expands sign and url into
 * the /change_face query and returns the reply body as BaseResult. Callers should call setHeader
 * for those three names first. If setRestErrorHandler has supplied a handler, a failed request
 * yields null instead of an exception.
 */
package me.renvimex.masktime.network.client;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;

import me.renvimex.masktime.network.result.BaseResult;

import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class SendAvatarURLGetClient_
        implements SendAvatarURLGetClient
{
    private HashMap<String, String> availableHeaders;
    private String rootUrl;
    private RestErrorHandler restErrorHandler;
    private RestTemplate restTemplate;
    
    public SendAvatarURLGetClient_(final Context context) {
        this.availableHeaders = new HashMap<String, String>();
        this.rootUrl = "http://api.backend.example/AppServer";
        this.restTemplate = new RestTemplate();

        // Only the Jackson converter is added, because this request sends no body and only the
        // JSON reply needs reading.
        this.restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
    }
    
    @Override
    public void setHeader(final String name, final String value) {
        this.availableHeaders.put(name, value);
    }
    
    @Override
    public void setRestErrorHandler(final RestErrorHandler restErrorHandler) {
        this.restErrorHandler = restErrorHandler;
    }
    
    @Override
    public BaseResult get(final String sign, final String url) {
        try {
            final HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            httpHeaders.set("language", this.availableHeaders.get("language"));
            httpHeaders.set("platform", this.availableHeaders.get("platform"));
            httpHeaders.set("version", this.availableHeaders.get("version"));
            // The entity holds headers only, since this GET has no body.
            final HttpEntity<Object> httpEntity = new HttpEntity<Object>(httpHeaders);
            final HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("sign", sign);
            // The key url fills the {url} placeholder, which the server receives as face. For
            // example, sign s1 and url u give .../change_face?sign=s1&face=u, with values
            // URI-encoded when RestTemplate expands the template.
            urlVariables.put("url", url);
            return this.restTemplate.exchange(this.rootUrl.concat("/change_face?sign={sign}&face={url}"), HttpMethod.GET, httpEntity, BaseResult.class, urlVariables).getBody();
        }
        catch (NestedRuntimeException ex) {
            // A failure with no handler is rethrown. With a handler set, the handler is notified
            // and get returns null.
            if (this.restErrorHandler == null) {
                throw ex;
            }
            this.restErrorHandler.onRestClientExceptionThrown(ex);
            return null;
        }
    }
}
