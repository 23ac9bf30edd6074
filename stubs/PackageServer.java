/*
 * Stand-in for the maker's package server, which can't be had here. Run with
 *   java stubs/PackageServer.java [port] [work directory]
 * It builds one server package from this machine's Apache httpd (Debian's apache2-bin:
 * /usr/sbin/apache2 as "httpd", /usr/lib/apache2/modules as "modules/", /etc/mime.types and a
 * minimal httpd.conf and index page as the document root's default files under "data/"),
 * then serves GET /packages as {"packages": [InstallPackage JSON]} and the package files under
 * /files/, on 127.0.0.1 only. Hash (MD5, hex) and size are computed from the file it serves.
 */
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class PackageServer {

	static final String HTTPD_CONF = String.join("\n",
			"PidFile logs/httpd.pid",
			"# Used only when httpd is started as root, as on this machine.",
			"User nobody",
			"Group nogroup",
			"<IfModule dir_module>",
			"    DirectoryIndex index.html",
			"</IfModule>",
			"");

	static final String MAGIC = String.join("\n",
			"# Format of Apache's conf/magic: offset, type, value, MIME type.",
			"0\tstring\t<html>\ttext/html",
			"0\tstring\t%PDF-\tapplication/pdf",
			"");

	static final String INDEX = "<html><body><h1>It works!</h1></body></html>\n";

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8123;
		Path directory = Paths.get(args.length > 1 ? args[1] : "target/package-server");
		Files.createDirectories(directory.resolve("files"));
		String version = httpdVersion();
		Path file = directory.resolve("files/1.zip");
		buildPackage(file);

		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/packages", exchange -> {
			byte[] data = Files.readAllBytes(file);
			String body = "{\"packages\": [{\"id\": 1, \"version\": \"" + version + "\", \"build\": 1, "
					+ "\"uri\": \"http://127.0.0.1:" + port + "/files/1.zip\", \"hash\": \"" + md5(data) + "\", "
					+ "\"size\": " + data.length + ", \"format\": \"zip\"}]}";
			send(exchange, 200, body.getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/files/", exchange -> {
			Path requested = directory.resolve("files").resolve(
					Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
			if (Files.isRegularFile(requested)) {
				send(exchange, 200, Files.readAllBytes(requested));
			} else {
				send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
		System.out.println("package server on http://127.0.0.1:" + port + "/ serving Apache " + version);
	}

	static void send(com.sun.net.httpserver.HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	static String httpdVersion() throws Exception {
		Process process = new ProcessBuilder("/usr/sbin/apache2", "-v").redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		process.waitFor();
		Matcher matcher = Pattern.compile("Apache/([0-9.]+)").matcher(output);
		if (!matcher.find()) {
			throw new IOException("Cannot read the httpd version: " + output);
		}
		return matcher.group(1);
	}

	static void buildPackage(Path file) throws IOException {
		try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(file))) {
			add(zip, "httpd", Files.readAllBytes(Paths.get("/usr/sbin/apache2")));
			try (var modules = Files.list(Paths.get("/usr/lib/apache2/modules"))) {
				for (Path module : (Iterable<Path>) modules.sorted()::iterator) {
					if (module.toString().endsWith(".so")) {
						add(zip, "modules/" + module.getFileName(), Files.readAllBytes(module));
					}
				}
			}
			add(zip, "data/config/httpd.conf", HTTPD_CONF.getBytes(StandardCharsets.UTF_8));
			add(zip, "data/config/mime.types", Files.readAllBytes(Paths.get("/etc/mime.types")));
			// A build's config has the magic file that mod_mime_magic reads (MimeMagicFile).
			add(zip, "data/config/magic", MAGIC.getBytes(StandardCharsets.UTF_8));
			add(zip, "data/public/index.html", INDEX.getBytes(StandardCharsets.UTF_8));
		}
	}

	static void add(ZipOutputStream zip, String name, byte[] data) throws IOException {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(data);
		zip.closeEntry();
	}

	static String md5(byte[] data) throws IOException {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}
}
