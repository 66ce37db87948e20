// Stands in for the hosted Parse backend of the photo sharing screen: the real parse-server
// (package.json) on PostgreSQL, started by stubs/start. The app reaches it as the host
// parse.service.example (stubs/hosts) on port 1337, with this application id and client key
// (src/main/res/values/photo_sharing.xml).
var ip = process.env.STUB_IP || '127.0.0.1';
module.exports = {
  appId: 'photosharing',
  clientKey: 'photosharing-client',
  masterKey: 'photosharing-master',
  databaseURI: 'postgres://parse:parsepw@127.0.0.1:5432/parsedb',
  host: ip,
  port: 1337,
  mountPath: '/parse',
  serverURL: 'http://' + ip + ':1337/parse',
  // the file URLs handed to the app name the host the app knows
  publicServerURL: 'http://parse.service.example:1337/parse',
  // what the old Parse SDK expects of its server: classes made on first save, users readable by
  // other users, files kept on disk (./files)
  allowClientClassCreation: true,
  enforcePrivateUsers: false,
  filesAdapter: { module: '@parse/fs-files-adapter' }
};
