/*
 * Declares a parameterless JSON GET endpoint at /expression that returns an ExpressionsResult. Its
 * implementation fills the three required headers from values set through setHeader.
 */
package me.renvimex.masktime.network.client;

import me.renvimex.masktime.network.result.ExpressionsResult;

import org.androidannotations.annotations.rest.Accept;
import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.RequiresHeader;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientErrorHandling;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

@Rest(rootUrl = "http://api.app.example/AppServer", converters = { MappingJackson2HttpMessageConverter.class })
public interface ExpressionGetClient extends RestClientErrorHandling {

  // This method takes no path or query variables. Only the language, platform and version headers
  // vary between calls.
  @Get("/expression")
  @Accept("application/json")
  @RequiresHeader({"language", "platform", "version"})
  ExpressionsResult get();

  void setHeader(String headerName, String headerValue);

}
