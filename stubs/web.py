#!/usr/bin/env python3
# Stand-ins for the web services that Ping Toolkit calls, on this machine's loopback (stubs/hosts
# points their names here). Each does the real work, by the Host header of the request:
#   checkip.amazonaws.com       GET /            the caller's address and a line break
#   ipapi.co                    GET /{ip}/{field}/  a field of an address, from stubs/ipapi.csv;
#                               an empty ip is the caller's own; unknown or malformed: an error status
#   api.sendinblue.com          POST /v3/smtp/email  checks the api-key header and the message, keeps
#                               it as a file in the outbox folder, answers 201 with its message id
#   ipv4.ikoula.testdebit.info  GET /100M.iso streams 100,000,000 bytes; POST / reads the upload;
#                               both at a phone's pace, SPEEDTEST_MBPS megabits a second (40 unless set)
# Usage: web.py CERT_PEM OUTBOX_DIR  (https on 443 with the certificate, http on 80)
import csv, ipaddress, json, os, ssl, sys, threading, time, uuid
from urllib.parse import urlsplit
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

rate = float(os.environ.get("SPEEDTEST_MBPS", "40")) * 125000  # bytes a second
here = os.path.dirname(os.path.abspath(__file__))
cert, outbox = sys.argv[1], sys.argv[2]
with open(os.path.join(here, "ipapi.csv")) as f:
    table = [(ipaddress.ip_network(row["network"]), row) for row in csv.DictReader(l for l in f if not l.startswith("#"))]


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def answer(self, status, body, kind="text/plain"):
        data = body.encode()
        self.send_response(status)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def target(self):
        # the speed test library asks in absolute form: "GET http://host/path"
        url = urlsplit(self.path)
        if url.scheme:
            self.path = url.path
        return (url.hostname or self.headers.get("Host", "")).split(":")[0]

    def do_GET(self):
        host = self.target()
        if host == "checkip.amazonaws.com" and self.path == "/":
            return self.answer(200, self.client_address[0] + "\n")
        if host == "ipapi.co":
            parts = self.path.strip("/").split("/")  # ip, field; or field alone (http.server folds "//field/")
            if len(parts) <= 2:
                return self.geolocation(parts[0] if len(parts) == 2 else self.client_address[0], parts[-1])
        if host == "ipv4.ikoula.testdebit.info" and self.path == "/100M.iso":
            self.send_response(200)
            self.send_header("Content-Type", "application/octet-stream")
            self.send_header("Content-Length", "100000000")
            self.end_headers()
            try:
                self.paced(100000000, lambda n: self.wfile.write(bytes(n)))
            except OSError:  # the speed test stops reading when its time is up
                self.close_connection = True
            return
        self.answer(404, "Not Found")

    # moves size bytes in chunks with step(n), no faster than the set rate, until step moves nothing
    def paced(self, size, step):
        start, done = time.monotonic(), 0
        while done < size:
            n = min(65536, size - done)
            if not step(n):
                break
            done += n
            time.sleep(max(0, start + done / rate - time.monotonic()))

    def geolocation(self, ip, field):
        try:
            address = ipaddress.ip_address(ip)
        except ValueError:
            return self.answer(400, "Invalid IP Address")
        for network, row in table:
            if address in network and (field == "ip" or field in row) and field != "network":
                return self.answer(200, ip if field == "ip" else row[field])
        self.answer(404, "Undefined")

    def do_POST(self):
        host = self.target()
        size = int(self.headers.get("Content-Length", "0"))
        if host == "ipv4.ikoula.testdebit.info" and self.path == "/":
            try:
                self.paced(size, self.rfile.read)
                return self.answer(200, "OK")
            except OSError:  # the speed test stops sending when its time is up
                self.close_connection = True
                return
        body = self.rfile.read(size)
        if host == "api.sendinblue.com" and self.path == "/v3/smtp/email":
            if not self.headers.get("api-key"):
                return self.answer(401, '{"code":"unauthorized","message":"Key not found"}', "application/json")
            try:
                message = json.loads(body)
                valid = all(message.get(k) for k in ("sender", "to", "subject", "htmlContent"))
            except (ValueError, AttributeError):
                valid = False
            if not valid:
                return self.answer(400, '{"code":"missing_parameter","message":"sender, to, subject and htmlContent are required"}', "application/json")
            message_id = "<%s@smtp-relay.sendinblue.com>" % uuid.uuid4()
            os.makedirs(outbox, exist_ok=True)
            with open(os.path.join(outbox, uuid.uuid4().hex + ".json"), "w") as f:
                json.dump(dict(message, messageId=message_id), f)
            return self.answer(201, json.dumps({"messageId": message_id}), "application/json")
        self.answer(404, "Not Found")

    def log_message(self, *args):
        pass


https = ThreadingHTTPServer(("127.0.0.1", 443), Handler)
context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
context.load_cert_chain(cert)
https.socket = context.wrap_socket(https.socket, server_side=True)
http = ThreadingHTTPServer(("127.0.0.1", 80), Handler)
threading.Thread(target=http.serve_forever, daemon=True).start()
print("ready", flush=True)
https.serve_forever()
