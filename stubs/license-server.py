#!/usr/bin/env python3
# Stand-in for the license backend on Linux: `license-server.py [PORT]` (default 18555) on
# 127.0.0.1. POST /api/license/validate and /api/license/remove-device always answer 403
# {"valid": false, ...}; it never accepts a key. Other paths: 404. Exits cleanly on SIGTERM.
import json, signal, sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
PATHS = ("/api/license/validate", "/api/license/remove-device")
class Handler(BaseHTTPRequestHandler):
    def reply(self, code, body):
        data = json.dumps(body).encode()
        self.send_response(code)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)
    def do_POST(self):
        self.rfile.read(int(self.headers.get("Content-Length") or 0))  # body is read and discarded
        if self.path.split("?")[0] in PATHS:
            self.reply(403, {"valid": False, "error": "License key not recognized by this server."})
        else:
            self.reply(404, {"error": "Not found: " + self.path})
    def do_GET(self): self.reply(404, {"error": "Not found: " + self.path})
    def log_message(self, *args): pass
port = int(sys.argv[1]) if len(sys.argv) > 1 else 18555
server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
signal.signal(signal.SIGTERM, lambda *a: sys.exit(0))
print("license stand-in listening on http://127.0.0.1:%d" % port, file=sys.stderr, flush=True)
try: server.serve_forever()
except KeyboardInterrupt: pass
finally: server.server_close()
