/*
 * Declares a POST endpoint at /forget_password that sends a form and returns a BaseResult. A form
 * converter writes the request body and a JSON converter reads the reply. Callers also supply
 * three headers through setHeader.
 */
package me.renvimex.masktime.network.client;

import me.renvimex.masktime.network.result.BaseResult;

import org.androidannotations.annotations.rest.Accept;
import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.RequiresHeader;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientErrorHandling;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.util.MultiValueMap;

@Rest(rootUrl = "http://api.app.example/AppServer", converters = { FormHttpMessageConverter.class, MappingJackson2HttpMessageConverter.class })
public interface ForgetPasswordPostClient extends RestClientErrorHandling {

  // The form map becomes the request body. Each key can carry several values, and each value is
  // sent as its own key=value pair.
  @Post("/forget_password")
  @Accept("application/json")
  @RequiresHeader({"language", "platform", "version"})
  BaseResult post(MultiValueMap<String,String> form);

  void setHeader(String headerName, String headerValue);

}
