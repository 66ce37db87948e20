"""Stand-in for the documents host (documents.service.example): serves the event's documents under
/Events/<path> from the folder stubs/documents/ (the sample event's files); any other path under
/Events/ is not found (404)."""
import mimetypes
import os

HOSTS = ['documents.service.example']
ROOT = os.path.join(os.path.dirname(os.path.dirname(os.path.abspath(__file__))), 'documents')


def handle(req):
    path, _ = req.path_and_query()
    if req.command != 'GET' or not path.startswith('/Events/'):
        return False
    name = os.path.normpath(os.path.join(ROOT, path[len('/Events/'):]))
    if not name.startswith(ROOT + os.sep) or not os.path.isfile(name):
        return False
    with open(name, 'rb') as f:
        req.send(200, f.read(), mimetypes.guess_type(name)[0] or 'application/octet-stream')
    return True
