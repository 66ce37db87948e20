#!/usr/bin/env python3
"""The stand-in servers for the hosts the app names (see stubs/hosts), in one process.

Plain HTTP on port 80 of 127.0.0.1 (or of the loopback address in STUB_IP), and HTTPS on port 443 of
the same address with the certificate stubs/start makes (stubs/.run/stubs.crt, for every host in
stubs/hosts). Each module in stubs/services/ serves some hosts: it lists them in HOSTS and
answers in handle(request), returning False for a request it doesn't serve (then 404). State is
kept in memory for the life of the process.
"""
import importlib
import json
import os
import ssl
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))
sys.path.insert(0, HERE)
SERVICES = [importlib.import_module('services.' + name[:-3])
            for name in sorted(os.listdir(os.path.join(HERE, 'services')))
            if name.endswith('.py') and not name.startswith('_')]


class Request(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def host(self):
        return (self.headers.get('Host') or '').split(':')[0].lower()

    def body(self):
        if not hasattr(self, '_body'):
            length = int(self.headers.get('Content-Length') or 0)
            self._body = self.rfile.read(length) if length else b''
            if 'chunked' in (self.headers.get('Transfer-Encoding') or '').lower():  # a streamed body
                size = int(self.rfile.readline().split(b';')[0], 16)
                while size:
                    self._body += self.rfile.read(size)
                    self.rfile.readline()
                    size = int(self.rfile.readline().split(b';')[0], 16)
                while self.rfile.readline().strip():
                    pass
        return self._body

    def json(self):
        """The body as JSON ({} when there is none)."""
        return json.loads(self.body() or b'{}')

    def path_and_query(self):
        parts = urlsplit(self.path)
        return parts.path, {k: v[-1] for k, v in parse_qs(parts.query, keep_blank_values=True).items()}

    def send(self, status, body=b'', content_type='application/json'):
        if not isinstance(body, bytes):
            body = (body if isinstance(body, str) else json.dumps(body)).encode('utf-8')
        self.send_response(status)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def dispatch(self):
        self.__dict__.pop('_body', None)  # one handler object serves every request of a connection
        self.body()
        for service in SERVICES:
            if self.host() in service.HOSTS and service.handle(self):
                return
        self.send(404, {'error': 'not found'})

    do_GET = do_POST = dispatch

    def log_message(self, fmt, *args):
        sys.stderr.write('%s %s\n' % (self.host(), fmt % args))


def serve(ip, port, tls=None):
    server = ThreadingHTTPServer((ip, port), Request)
    if tls:
        context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
        context.load_cert_chain(*tls)
        # the handshake then happens in the request's own thread
        server.socket = context.wrap_socket(server.socket, server_side=True, do_handshake_on_connect=False)
    server.daemon_threads = True
    threading.Thread(target=server.serve_forever, daemon=True).start()
    return server


if __name__ == '__main__':
    ip = os.environ.get('STUB_IP', '127.0.0.1')
    serve(ip, 80)
    serve(ip, 443, (os.path.join(HERE, '.run', 'stubs.crt'), os.path.join(HERE, '.run', 'stubs.key')))
    print('stand-ins up', flush=True)
    threading.Event().wait()
