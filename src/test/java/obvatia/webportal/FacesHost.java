/*
 * Gives tests a mocked JSF and servlet request whose session, flash, parameters, init parameters
 * and servlet context attributes are backed by plain maps. Messages, redirects, response bytes and
 * PrimeFaces scripts are captured in lists. open builds a host for a first request, and loggedIn
 * logs in through the real LoginController. next mocks a fresh request for a page. It clears the
 * per-request captures but keeps the session, flash and servlet context maps, so several requests
 * share one session.
 */
package obvatia.webportal;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyBoolean;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import obvatia.bl.customer.WEBUser;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.controller.LoginController;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.faces.application.Application;
import javax.faces.application.FacesMessage;
import javax.faces.component.UIViewRoot;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.context.Flash;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.primefaces.PrimeFaces;

/**
 * The tests' stand-in for the JSF and servlet host: one request with its session, flash, request parameters,
 * messages, redirects, response and the PrimeFaces scripts it runs.
 */
public class FacesHost {

	/**
	 * A mutable copy, so a test can change a value. Both the ExternalContext and the
	 * ServletContext answer their init parameters from it.
	 */
	public static final Map<String, String> INIT_PARAMS = new HashMap<>(Map.of("rowsPerPageForGrids", "10,20,50",
			"maxSearchRows", "500", "documentFilePath", "documents", "version", "1.0.0"));

	public final Map<String, Object> session = new HashMap<>();
	public final Map<String, Object> flash = new HashMap<>();
	public final Map<String, String> params = new HashMap<>();
	public final Map<String, Object> servletContextAttributes = new HashMap<>();
	public final List<FacesMessage> messages = new ArrayList<>();
	public final List<String> redirects = new ArrayList<>();
	public final List<String> scripts = new ArrayList<>();
	public final ByteArrayOutputStream response = new ByteArrayOutputStream();
	public FacesContext context;
	public ServletContext servletContext;

	/** A request for the page (view id without .xhtml), with a new session. */
	public static FacesHost open(String page) {
		FacesHost host = new FacesHost();
		// next also installs the new context as the current FacesContext, which the portal code
		// reads.
		host.next(page);
		return host;
	}

	/** The same host, logged in as the demo user through the portal's own login. */
	public static FacesHost loggedIn(String page) {
		// The login runs on the /login view, as in the browser, and writes its data into the
		// shared session map.
		FacesHost host = open("/login");
		LoginController login = new LoginController();
		login.setLoginName("demo");
		login.setPassword("demo");
		login.login();
		host.next(page);
		return host;
	}

	/** The next request of the same session, for the page. */
	public void next(String page) {
		// Only the per-request captures are reset; the session, flash and servlet context
		// attributes survive into the next request.
		messages.clear();
		redirects.clear();
		scripts.clear();
		response.reset();
		params.clear();
		context = mock(FacesContext.class);
		ExternalContext external = mock(ExternalContext.class);
		HttpServletRequest request = mock(HttpServletRequest.class);
		HttpSession httpSession = mock(HttpSession.class);
		servletContext = mock(ServletContext.class);
		Application application = mock(Application.class);
		Flash flashScope = mock(Flash.class);
		UIViewRoot viewRoot = mock(UIViewRoot.class);
		// The view id gets ".xhtml" back, so getCurrentPage returns exactly the page passed in.
		when(viewRoot.getViewId()).thenReturn(page + ".xhtml");
		when(viewRoot.getLocale()).thenReturn(Locale.ENGLISH);
		// Put again on every request, so code looking the proxy up in the servlet context always
		// finds it.
		servletContextAttributes.put("KEY_PROXYAPPSERVER", ProxyAppServer.getInstance());

		when(context.getExternalContext()).thenReturn(external);
		when(context.getApplication()).thenReturn(application);
		when(context.getViewRoot()).thenReturn(viewRoot);
		// The map is created once when stubbed, so each request gets one attributes map that lasts
		// for the whole request.
		when(context.getAttributes()).thenReturn(new HashMap<>());
		// The FacesMessage is the second argument of addMessage, and texts() reads it.
		doAnswer(i -> messages.add(i.getArgument(1))).when(context).addMessage(any(), any());
		when(application.getMessageBundle()).thenReturn("obvatia.webportal.messages");
		when(external.getSessionMap()).thenReturn(session);
		when(external.getSession(anyBoolean())).thenReturn(httpSession);
		when(external.getRequest()).thenReturn(request);
		when(external.getContext()).thenReturn(servletContext);
		when(external.getFlash()).thenReturn(flashScope);
		when(external.getRequestLocale()).thenReturn(Locale.ENGLISH);
		when(external.getRequestContextPath()).thenReturn("");
		when(external.getRequestParameterMap()).thenReturn(params);
		when(external.getInitParameter(anyString())).thenAnswer(i -> INIT_PARAMS.get(i.getArgument(0)));
		try {
			when(external.getResponseOutputStream()).thenReturn(response);
			// redirect throws a checked IOException, so the stubbing must sit inside try.
			doAnswer(i -> redirects.add(i.getArgument(0))).when(external).redirect(anyString());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		when(request.getSession()).thenReturn(httpSession);
		when(request.getSession(anyBoolean())).thenReturn(httpSession);
		when(request.getContextPath()).thenReturn("");
		when(request.getParameter(anyString())).thenAnswer(i -> params.get(i.getArgument(0)));
		when(httpSession.getAttribute(anyString())).thenAnswer(i -> session.get(i.getArgument(0)));
		doAnswer(i -> session.put(i.getArgument(0), i.getArgument(1))).when(httpSession).setAttribute(anyString(), any());
		doAnswer(i -> session.remove(i.getArgument(0))).when(httpSession).removeAttribute(anyString());
		doAnswer(i -> {
			session.clear();
			return null;
		}).when(httpSession).invalidate();
		when(servletContext.getAttribute(anyString())).thenAnswer(i -> servletContextAttributes.get(i.getArgument(0)));
		doAnswer(i -> servletContextAttributes.put(i.getArgument(0), i.getArgument(1))).when(servletContext)
				.setAttribute(anyString(), any());
		when(servletContext.getInitParameter(anyString())).thenAnswer(i -> INIT_PARAMS.get(i.getArgument(0)));
		when(flashScope.get(any())).thenAnswer(i -> flash.get(i.getArgument(0)));
		when(flashScope.put(anyString(), any())).thenAnswer(i -> flash.put(i.getArgument(0), i.getArgument(1)));
		// setCurrentInstance is protected, so it is reached through the nested subclass Current.
		Current.set(context);
		// Scripts the portal sends to the browser are recorded rather than run.
		PrimeFaces.setCurrent(new PrimeFaces() {
			@Override
			public void executeScript(String script) {
				scripts.add(script);
			}
		});
	}

	public WEBUser webUser() {
		// LoginController stores the logged-in user under "webuser".
		return (WEBUser) session.get("webuser");
	}

	/** The texts of the request's messages. */
	public List<String> texts() {
		List<String> texts = new ArrayList<>();
		// The summaries, in the order the messages were added.
		messages.forEach(m -> texts.add(m.getSummary()));
		return texts;
	}

	/** The document handed to the browser. */
	public String document() {
		return response.toString(StandardCharsets.UTF_8);
	}

	/** Sets a field that CDI injects. */
	public static <T> T inject(T target, String field, Object value) {
		try {
			Class<?> type = target.getClass();
			Field f = null;
			// Walks up the superclasses until a class declares the field, so the field must exist
			// on the target class or on one of its ancestors.
			while (f == null) {
				try {
					f = type.getDeclaredField(field);
				} catch (NoSuchFieldException e) {
					type = type.getSuperclass();
				}
			}
			f.setAccessible(true);
			f.set(target, value);
			return target;
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private abstract static class Current extends FacesContext {
		static void set(FacesContext context) {
			setCurrentInstance(context);
		}
	}
}
