"""Stands in for the data service's abuse notification endpoint (data.service.example).

POST /DataService.svc/Event/AbuseNotification/Send takes the JSON the photo sharing screen sends
after saving an AbuseReport on Parse ({AbuseReportObjectID, PhotoID, ReportingUser, EventKEY,
Notes}) and keeps it for the event's admins.
GET /DataService.svc/Event/AbuseNotification?EventKey=K lists the notifications kept for event K.
"""
import threading

HOSTS = ['data.service.example']
SEND = '/DataService.svc/Event/AbuseNotification/Send'
LIST = '/DataService.svc/Event/AbuseNotification'

notifications = []
lock = threading.Lock()


def handle(req):
    path, query = req.path_and_query()
    if path == SEND and req.command == 'POST':
        with lock:
            notifications.append(req.json())
        req.send(200, {'IsSuccess': True, 'Status': 'SUCCESS'})
        return True
    if path == LIST and req.command == 'GET':
        key = query.get('EventKey', '').lower()
        with lock:
            found = [n for n in notifications if str(n.get('EventKEY', '')).lower() == key]
        req.send(200, found)
        return True
    return False
