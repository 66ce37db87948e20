"""Stands in for the data service's abuse notification endpoint (data.service.example).

POST /DataService.svc/Event/AbuseNotification/Send takes the JSON the photo sharing screen sends
after saving an AbuseReport on Parse ({AbuseReportObjectID, PhotoID, ReportingUser, EventKEY,
Notes}) and keeps it for the event's admins; a report missing its id, event or notes is refused.
GET /DataService.svc/Event/AbuseNotification?EventKey=K lists the notifications kept for event K.
"""
import json
import threading

HOSTS = ['data.service.example']
SEND = '/DataService.svc/Event/AbuseNotification/Send'
LIST = '/DataService.svc/Event/AbuseNotification'
REQUIRED = ('AbuseReportObjectID', 'ReportingUser', 'EventKEY', 'Notes')

notifications = []
lock = threading.Lock()


def handle(req):
    path, query = req.path_and_query()
    if path == SEND and req.command == 'POST':
        try:
            report = json.loads(req.body().decode('utf-8'))
        except ValueError:
            report = None
        if not isinstance(report, dict) or any(not report.get(k) for k in REQUIRED):
            req.send(400, {'IsSuccess': False, 'Status': 'FAILED', 'Message': 'incomplete abuse report'})
            return True
        with lock:
            notifications.append(report)
        req.send(200, {'IsSuccess': True, 'Status': 'SUCCESS'})
        return True
    if path == LIST and req.command == 'GET':
        key = query.get('EventKey', '').lower()
        with lock:
            found = [n for n in notifications if str(n.get('EventKEY', '')).lower() == key]
        req.send(200, found)
        return True
    return False
