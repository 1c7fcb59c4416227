package androidhost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook Graph server, on loopback, over the users in graph_users.json beside
 * it: GET /me and /me/friends (the asked fields of the token's user or of the user's friends),
 * GET /ID/picture (a plain 50x50 PNG) and POST /ID/notifications (access_token, href, template).
 * An unknown token or id gets 400 with an error body, an unknown picture 404. It keeps the
 * notifications and the picture ids it was asked for, for a run or a test to read.
 */
public final class GraphServer {
	private static String s_Url;
	private static JSONArray s_Users;
	private static byte[] s_Picture;
	private static boolean s_Hold;
	private static final List< String > s_Pictures = new ArrayList< String >();
	private static final List< Map< String, String > > s_Notifications = new ArrayList< Map< String, String > >();

	private GraphServer() {
	}

	/** Starts the server once per JVM; returns its base URL, "http://127.0.0.1:PORT/". */
	public static synchronized String start() {
		if ( s_Url == null ) {
			try ( InputStream in = GraphServer.class.getResourceAsStream( "graph_users.json" ) ) {
				s_Users = new JSONObject( new String( in.readAllBytes(), StandardCharsets.UTF_8 ) ).getJSONArray( "users" );
				BufferedImage image = new BufferedImage( 50, 50, BufferedImage.TYPE_INT_RGB );
				Graphics2D g = image.createGraphics();
				g.setColor( new Color( 0x3b5998 ) );
				g.fillRect( 0, 0, 50, 50 );
				g.dispose();
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				ImageIO.write( image, "png", png );
				s_Picture = png.toByteArray();
				HttpServer server = HttpServer.create( new InetSocketAddress( "127.0.0.1", 0 ), 0 );
				server.createContext( "/", GraphServer::handle );
				server.setExecutor( Executors.newCachedThreadPool() );
				server.start();
				s_Url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
			} catch ( IOException | JSONException e ) {
				throw new IllegalStateException( e );
			}
		}
		return s_Url;
	}

	/** The ids of the pictures asked for so far. */
	public static synchronized List< String > pictures() {
		return new ArrayList< String >( s_Pictures );
	}

	/** While on, picture answers wait (so the app's download workers stay busy). */
	public static synchronized void hold( boolean on ) {
		s_Hold = on;
		GraphServer.class.notifyAll();
	}

	/** The notifications received (keys: id and the form's fields), waiting up to 10 s for count. */
	public static synchronized List< Map< String, String > > notifications( int count ) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while ( s_Notifications.size() < count && System.currentTimeMillis() < end ) {
			GraphServer.class.wait( 100 );
		}
		return new ArrayList< Map< String, String > >( s_Notifications );
	}

	private static void handle( HttpExchange exchange ) throws IOException {
		try {
			String method = exchange.getRequestMethod();
			String path = exchange.getRequestURI().getPath();
			Map< String, String > query = form( exchange.getRequestURI().getRawQuery() );
			String[] part = path.substring( 1 ).split( "/" );
			JSONObject me = user( "token", query.get( "access_token" ) );
			if ( method.equals( "GET" ) && path.equals( "/me" ) && me != null ) {
				send( exchange, 200, fields( me, query.get( "fields" ) ).toString() );
			} else if ( method.equals( "GET" ) && path.equals( "/me/friends" ) && me != null ) {
				JSONArray data = new JSONArray();
				JSONArray friends = me.getJSONArray( "friends" );
				for ( int i = 0; i < friends.length(); ++i ) {
					data.put( fields( user( "id", friends.getString( i ) ), query.get( "fields" ) ) );
				}
				send( exchange, 200, new JSONObject().put( "data", data ).toString() );
			} else if ( method.equals( "GET" ) && part.length == 2 && part[ 1 ].equals( "picture" ) ) {
				picture( exchange, part[ 0 ] );
			} else if ( method.equals( "POST" ) && part.length == 2 && part[ 1 ].equals( "notifications" ) ) {
				Map< String, String > received = form( new String( exchange.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII ) );
				received.put( "id", part[ 0 ] );
				synchronized ( GraphServer.class ) {
					s_Notifications.add( received );
					GraphServer.class.notifyAll();
				}
				if ( user( "id", part[ 0 ] ) != null && received.get( "access_token" ) != null && !received.get( "access_token" ).isEmpty() ) {
					send( exchange, 200, "{\"success\":true}" );
				} else {
					error( exchange, "Unknown user or missing access token" );
				}
			} else {
				error( exchange, "Invalid OAuth access token or unknown path: " + method + " " + path );
			}
		} catch ( JSONException | InterruptedException e ) {
			send( exchange, 500, "{\"error\":{\"message\":\"" + e + "\"}}" );
		}
	}

	private static void picture( HttpExchange exchange, String id ) throws IOException, InterruptedException, JSONException {
		synchronized ( GraphServer.class ) {
			s_Pictures.add( id );
			while ( s_Hold ) {
				GraphServer.class.wait();
			}
		}
		if ( user( "id", id ) == null ) {
			send( exchange, 404, "{\"error\":{\"message\":\"Unknown id " + id + "\"}}" );
			return;
		}
		exchange.getResponseHeaders().set( "Content-Type", "image/png" );
		exchange.sendResponseHeaders( 200, s_Picture.length );
		try ( OutputStream out = exchange.getResponseBody() ) {
			out.write( s_Picture );
		}
	}

	private static JSONObject user( String key, String value ) throws JSONException {
		for ( int i = 0; i < s_Users.length(); ++i ) {
			if ( s_Users.getJSONObject( i ).getString( key ).equals( value ) ) {
				return s_Users.getJSONObject( i );
			}
		}
		return null;
	}

	/** The asked fields that the user has (id and name when none are asked); never token or friends. */
	private static JSONObject fields( JSONObject user, String fields ) throws JSONException {
		JSONObject result = new JSONObject();
		for ( String field : ( fields == null ? "id,name" : fields ).split( "," ) ) {
			if ( user.has( field ) && !field.equals( "token" ) && !field.equals( "friends" ) ) {
				result.put( field, user.get( field ) );
			}
		}
		return result;
	}

	private static Map< String, String > form( String text ) {
		Map< String, String > map = new HashMap< String, String >();
		for ( String pair : text == null || text.isEmpty() ? new String[ 0 ] : text.split( "&" ) ) {
			String[] kv = Arrays.copyOf( pair.split( "=", 2 ), 2 );
			map.put( URLDecoder.decode( kv[ 0 ], StandardCharsets.UTF_8 ),
					URLDecoder.decode( kv[ 1 ] == null ? "" : kv[ 1 ], StandardCharsets.UTF_8 ) );
		}
		return map;
	}

	private static void error( HttpExchange exchange, String message ) throws IOException {
		send( exchange, 400, "{\"error\":{\"message\":\"" + message + "\",\"type\":\"OAuthException\"}}" );
	}

	private static void send( HttpExchange exchange, int status, String body ) throws IOException {
		byte[] bytes = body.getBytes( StandardCharsets.UTF_8 );
		exchange.getResponseHeaders().set( "Content-Type", "application/json; charset=UTF-8" );
		exchange.sendResponseHeaders( status, bytes.length );
		try ( OutputStream out = exchange.getResponseBody() ) {
			out.write( bytes );
		}
	}
}
