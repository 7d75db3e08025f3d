{"id":1,"first_name":"Ayşe","last_name":"Yılmaz","email":"ayse@example.com"}
