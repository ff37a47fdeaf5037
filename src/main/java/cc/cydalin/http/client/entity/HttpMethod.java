/*
 * Any value other than GET is sent as a POST by request.
 */
package cc.cydalin.http.client.entity;

/**
 * Verb of a request made through ClientHttpUtil.request.
 */
public enum HttpMethod {
	GET, POST
}
