-- The Main database: settings, languages and the configured host.
CREATE TABLE Setting (Tag TEXT PRIMARY KEY, Value TEXT);
INSERT INTO Setting (Tag, Value) VALUES
	('Program.Version', '1.0'),
	('Program.Language', 'EN'),
	('State.Close.Prompt', 'true'),
	('Table.Colour.Foreground', '#202020'),
	('Table.Colour.Background', '#FFFFFF'),
	('Table.Colour.Selected.Foreground', '#FFFFFF'),
	('Table.Colour.Selected.Background', '#3A6EA5');

CREATE TABLE Language (Code TEXT PRIMARY KEY, Filename TEXT);
INSERT INTO Language (Code, Filename) VALUES ('EN', 'Lang-EN.db');

-- Comptroller writes the password as Password and reads it as Pass.
CREATE TABLE Host (
	Identifier TEXT PRIMARY KEY,
	Host TEXT,
	Port TEXT,
	Password TEXT,
	Pass TEXT GENERATED ALWAYS AS (Password),
	Filename TEXT);
INSERT INTO Host (Identifier, Host, Port, Filename) VALUES ('localhost:6600', 'localhost', '6600', 'Host-localhost-6600.db');
